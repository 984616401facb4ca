/*
 * Shows the user's points balance and a list of point records, loaded by two independent
 * CityDistributionApi requests started from initData. The balance reply fills the score text. The
 * records reply either shows the empty placeholder or installs an adapter that draws each record
 * with a signed, colored amount. The top banner's height is scaled to the screen width. The
 * underlined conversion link and the toolbar's right image both open pages through SenderActivity.
 */
package com.zenrilor.supermarket.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.utils.Constants;
import com.zenrilor.supermarket.widget.MongoPullToRefreshOrLoadMoreListView;
import com.zenrilor.supermarket.widget.SDXAdapter;
import com.zenrilor.supermarket.widget.SDXViewHolder;
import com.branedor.app.ZxrApp;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.Bonus;
import com.branedor.lib.network.model.BonusInfo;

import java.util.ArrayList;

public class ScoreActivity extends BaseActivity{
    
    private RelativeLayout rela_top;
    private TextView txt_score;
    private TextView txt_jfjl;
    private MongoPullToRefreshOrLoadMoreListView list_score_detail;
    /**
     * Holds the last balance reply; it is set even when null, and is then left unused.
     */
    private Bonus bonus;
    /**
     * Holds the last records reply; its list backs the adapter built in initBonusOverflow.
     */
    private BonusInfo bonusInfo;
    private ArrayList<Bonus> bonuses = new ArrayList<>();
    private RelativeLayout rela_empty;
    private RelativeLayout rela_progress;
    private TextView tv_conversion;

    @Override
    protected void createView() {
        setContentView(R.layout.activity_score);
    }

    @Override
    protected void initView() {
        setTitleOnToolBar("积分账户");
        setRightImage(R.drawable.icon_analysic);
        rela_top = (RelativeLayout) findViewById(R.id.rela_top);
        rela_progress = (RelativeLayout) findViewById(R.id.rela_progress);
        rela_empty = (RelativeLayout) findViewById(R.id.rela_empty);
        txt_score = (TextView) findViewById(R.id.txt_score);
        txt_jfjl = (TextView) findViewById(R.id.txt_jfjl);
        list_score_detail = (MongoPullToRefreshOrLoadMoreListView) findViewById(R.id.list_score_detail);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rela_top.getLayoutParams();
        // Keeps the banner at a 374:1080 height-to-width ratio with integer division, e.g. a 1080
        // px screen gives 374 px and a 720 px screen gives 720*374/1080 = 249 px.
        lp.height = Constants.screenWidth * 374 / 1080;
        rela_top.setLayoutParams(lp);
        tv_conversion = (TextView) findViewById(R.id.tv_conversion);
        // ORing into the current flags adds the underline while keeping whatever paint flags the
        // view already had.
        tv_conversion.getPaint().setFlags(tv_conversion.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_conversion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenderActivity.intentConversion(ScoreActivity.this);
            }
        });
        
    }

    @Override
    protected void initEvent() {
        
    }

    @Override
    protected void initData() {
        // The two requests are sent back to back and nothing orders their replies, so either part
        // of the screen can fill first.
        initBonus();
        initBonusOverflow();
    }
    
    @Override
    protected void onRightClick() {
        // Opens the help page inside SenderActivity, passing the page address and toolbar title
        // under the extras keys intent_url and intent_title.
        Intent intent = new Intent(this,SenderActivity.class);
        intent.putExtra("intent_url","https://pubapi.example/h5/account/score/help");
        intent.putExtra("intent_title","积分说明");
        startActivity(intent);
    }

    private void initBonus(){
        CityDistributionApi.getBonus(getTaskManager(),(ZxrApp) getApplicationContext(), new IApiListener.WapperApiListener(ScoreActivity.this){
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {
                bonus = (Bonus) result.data;
                // A null payload leaves the score text at its layout value.
                if(bonus == null){
                    return true;
                }
                // Concatenating with an empty string turns the number into text before it reaches
                // setText.
                txt_score.setText(bonus.availableIntegralNumber + "");
                
                return true;
            }

            @Override
            public void onError(ResponseResult result) {
                super.onError(result);
                
            }

            @Override
            public void onCancel(int actionId) {
                super.onCancel(actionId);
                
            }
        });
    }

    private void initBonusOverflow(){
        CityDistributionApi.getBonusOverflow(getTaskManager(),(ZxrApp) getApplicationContext(), new IApiListener.WapperApiListener(ScoreActivity.this){
            @Override
            protected boolean onHandleSuccess(ResponseResult result) {
                bonusInfo = (BonusInfo) result.data;
                // With no payload at all, neither the list nor the empty placeholder is changed,
                // unlike the empty-list case below.
                if(bonusInfo == null){
                    return true;
                }
                final ArrayList<Bonus> list = bonusInfo.list;
                // Both a missing and an empty record list count as "no records" and only reveal
                // the placeholder.
                if(list == null || list.isEmpty()){
                    rela_empty.setVisibility(View.VISIBLE);
                    return true;
                }
                // The adapter is built straight over the reply's list, one row per Bonus, using
                // the bonus detail item layout.
                list_score_detail.setAdapter(new SDXAdapter<Bonus>(ScoreActivity.this,list,R.layout.layout_bonus_detail_item) {
                    @Override
                    public void convertView(SDXViewHolder viewholder, Bonus item, int position) {
                        View view = viewholder.getConvertView();
                        // Without a row view there is nothing to bind, so the row is left as is.
                        if(view == null){
                            return;
                        }
                        TextView txt_describe = (TextView) view.findViewById(R.id.txt_describe);
                        TextView txt_time = (TextView) view.findViewById(R.id.txt_time);
                        TextView txt_bonus = (TextView) view.findViewById(R.id.txt_bonus);
                        txt_describe.setText(item.codeName);
                        txt_time.setText(item.createTime);
                        // Codes of 200 and above are drawn as deductions in the reduce color with
                        // a minus sign; lower codes are drawn as gains in main blue. For example,
                        // code 150 with integralNumber 20 shows "+20", and code 200 with 20 shows
                        // "-20".
                        if(item.code >= 200){
                            txt_bonus.setTextColor(ScoreActivity.this.getResources().getColor(R.color.reduce));
                            txt_bonus.setText("-" + item.integralNumber);
                        }else{
                            txt_bonus.setTextColor(ScoreActivity.this.getResources().getColor(R.color.main_blue));
                            txt_bonus.setText("+" + item.integralNumber);
                        }
                    }
                });
                return true;
            }

            @Override
            public void onError(ResponseResult result) {
                super.onError(result);
                
            }

            @Override
            public void onCancel(int actionId) {
                super.onCancel(actionId);

            }
        });
    }

    @Override
    protected int getLoadAction() {
        // Answers the BaseActivity hook with 0; getLoadText below answers with null.
        return 0;
    }

    @Override
    protected String getLoadText() {
        return null;
    }
}
