/*
 * Shows the result page after a recharge, an order payment or an order completion, and can collect
 * a driver rating. createView stores the intent extras, and initView then uses them to pick the
 * title, the headline, the amount line, the main button's text and whether the rating panel shows.
 * Tapping a star sets score and asks the server for tags and a note for that score. Tapping a tag
 * adds it to the shared tags list or takes it out. The main button then closes the page, opens the
 * account page, or sends tradeId, score, tags, the server note and the typed text through
 * discussDriverSubmit. That reply may show a points dialog before the page closes with RESULT_OK.
 */
package com.zenrilor.supermarket.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.base.BaseActivity;
import com.zenrilor.supermarket.model.EvaDriver;
import com.zenrilor.supermarket.utils.UiUtil;
import com.zenrilor.supermarket.widget.MyRatingBar;
import com.zenrilor.supermarket.widget.TagLayout;
import com.branedor.app.ZxrApp;
import com.branedor.lib.cache.SharePreferenceUtil;
import com.branedor.lib.network.citydistribution.CityDistributionApi;
import com.branedor.lib.network.citydistribution.IApiListener;
import com.branedor.lib.network.citydistribution.ResponseResult;
import com.branedor.lib.network.model.driverTagsResult;

import java.util.ArrayList;

/**
 * 充值结果页面；
 */
public class CzSuccessActivity extends BaseActivity {
    /**
     * txt_ckzh is the main bottom button, txt_zbpj is a second button that only closes the page,
     * and txt_value is the amount line.
     */
    private   TextView txt_ckzh, txt_czcg, txt_zbpj, txt_value;
    /**
     * isPay is tested before isCompelete in every branch, so if both extras are true the page acts
     * as a payment result.
     */
    private  boolean isPay = false;//是否是支付成功，
    private  boolean isCompelete = false;//是否是完成成功
    private  LinearLayout no_advice;
    private  LinearLayout have_advice;
    private LinearLayout linear_have_advice, linear_pj;
    private  TagLayout tagLayout;
    private  EditText edit_yj;
    private  TextView txt_note;
    private ArrayList<String> tags;
    /**
     * score stays null until a star is tapped and then holds star+1 as a string; whether it is
     * empty decides if the main button submits or just closes. comments holds the server note for
     * the current score, not the typed text, which is read from edit_yj at submit time.
     */
    private String comments, score, tradeId;
    private MyRatingBar ratingBar;
    /**
     * Only read when isPay is true, where 30 shows the rating panel and any other value hides it.
     */
    private int state;//支付或者完成成功后的订单状态（30--待评价）
    /**
     * If the extra is missing or empty, initView hides the amount line.
     */
    private String czOrPayValue = "";


    @Override
    protected void createView() {
        // These extras must be stored here because initView branches on them.
        setContentView(R.layout.activity_cz_success);
        isPay = getIntent().getBooleanExtra("isPay", false);
        isCompelete = getIntent().getBooleanExtra("isCompelete", false);
        tradeId = getIntent().getStringExtra("tradeId");
        state = getIntent().getIntExtra("state", 0);
        czOrPayValue = getIntent().getStringExtra("czOrPayValue");
    }

    @Override
    protected void initView() {
        // Example: isPay false and isCompelete true gives the rating title; both false leaves the
        // recharge title.
        String ttl = "充值结果";
        if (isPay) {
            ttl = "付款结果";
        } else if (isCompelete) {
            ttl = "评价订单";
        }
        setTitleOnToolBar(ttl);
        txt_ckzh = (TextView) findViewById(R.id.txt_ckzh);
        txt_czcg = (TextView) findViewById(R.id.txt_czcg);
        txt_zbpj = (TextView) findViewById(R.id.txt_zbpj);
        txt_value = (TextView) findViewById(R.id.txt_value);
        no_advice = (LinearLayout) findViewById(R.id.no_advice);
        linear_pj = (LinearLayout) findViewById(R.id.linear_pj);
        edit_yj = (EditText) findViewById(R.id.edit_yj);
        txt_note = (TextView) findViewById(R.id.txt_note);
        tagLayout = (TagLayout) findViewById(R.id.tagLayout);
        tagLayout.setVerticalSpace(UiUtil.dip2px(CzSuccessActivity.this, 6));
        tagLayout.setHorizontalSpace(UiUtil.dip2px(CzSuccessActivity.this, 6));
        linear_have_advice = (LinearLayout) findViewById(R.id.linear_have_advice);
        String czcg="充值成功";
        if(isPay){
            czcg="订单支付成功";
            
        }else if(isCompelete){
            czcg="订单已完成";
        }
        
        txt_czcg.setText(czcg);
        // The rating panel shows for a payment only when state is 30, always shows for a
        // completion and never shows for a recharge; for example, isPay with state 20 hides it.
        if (isPay) {
            if (state == 30) {
                //这里显示评价订单,完成按钮显示完成并且可点击
                linear_pj.setVisibility(View.VISIBLE);
            } else {
                //否则的话，显示充值成功
                linear_pj.setVisibility(View.GONE);
            }

        } else if (isCompelete) {
            linear_pj.setVisibility(View.VISIBLE);

        } else {
            linear_pj.setVisibility(View.GONE);
        }

        /*完成按钮*/
        if (isPay) {
            txt_ckzh.setText("完成");
        } else if (isCompelete) {
            txt_ckzh.setText("完成");
            // On a completion page the main button stays hidden until a star is tapped (see
            // starClick), so until then the page can only be closed through txt_zbpj, which shows
            // along with the rating panel.
            txt_ckzh.setVisibility(View.GONE);
        } else {
            txt_ckzh.setText("查看账户");
            txt_ckzh.setVisibility(View.VISIBLE);
        }

        /*完成按钮显示*/
        txt_zbpj.setVisibility(linear_pj.getVisibility());

        //下面是评分

        ratingBar = (MyRatingBar) findViewById(R.id.ratingBar);
        // The payment wording is used only for isPay; a completion page given an amount gets the
        // recharge wording.
        if (!TextUtils.isEmpty(czOrPayValue)) {
            txt_value.setVisibility(View.VISIBLE);
            if (isPay) {
                txt_value.setText("成功付款\u00A5" + czOrPayValue + "元");
            } else {
                txt_value.setText("成功充值\u00A5" + czOrPayValue + "元");
            }
        } else {
            txt_value.setVisibility(View.GONE);
        }
        // Shared by the tag listeners and discussDriverSubmit; it is emptied when the tags for a
        // new star arrive and after a successful submit.
        tags = new ArrayList<>();
        // Written on initView of a payment or recharge result, before any button is pressed. A
        // rating page writes nothing, so it closes no later payment or order screen.
        if (!isCompelete) {
            SharePreferenceUtil.saveInt("shouldFinish", 1, CzSuccessActivity.this);
        }

    }

    @Override
    protected void initEvent() {
        // Closes without setResult, so the caller receives the default result rather than
        // RESULT_OK.
        txt_zbpj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接结束当前的界面
                finish();
            }
        });
        txt_ckzh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当isPay或者isCompelete为true的时候，表示，评价订单。 并将此条评论数据提交给服务器
                if (isPay || isCompelete) {
                    //提交评价
                    if (TextUtils.isEmpty(score)) {
                        // No star was tapped, so nothing is sent; this also covers a payment whose
                        // rating panel is hidden.
                        finish();//直接关闭该页面，

                    } else {
                        // If tradeId is empty, this returns without finishing, so the page stays
                        // open.
                        discussDriverSubmit();//提交评论内容
                    }


                } else {
                    //充值成功后，查看账户
                    Intent intent = new Intent(CzSuccessActivity.this, AccountActivity.class);
                    startActivity(intent);
                    // Finishing here means pressing back on the account page does not return to
                    // this result page.
                    finish();
                }
            }
        });

        ratingBar.setRating(-1, 0); //主要是为了默认让ratingBar不要有评分
        ratingBar.setOnStarClickListener(new MyRatingBar.OnStarClickListener() {
            @Override
            public void starClick(int star) {
                ratingBar.setRating(star, 0);//这里index是(star+1)
                // This reveals the main button that initView hides on completion pages, so a
                // rating can be submitted once it has a score.
                if (txt_ckzh.getVisibility() == View.GONE) {
                    txt_ckzh.setVisibility(View.VISIBLE);
                }

                // Example: tapping the third star passes star 2, so score becomes "3".
                score = (star + 1) + "";//将评分提交给服务器
                showProgressDialog("", true);
                // Every star tap sends a new request, and each reply replaces the chips from the
                // one before.
                CityDistributionApi.discuss_Driver_Tags(getTaskManager(),
                        (ZxrApp) getApplication(),
                        score,//评分
                        new IApiListener.WapperApiListener(CzSuccessActivity.this) {
                            /*请求成功后的处理*/

                            @Override
                            protected boolean onHandleSuccess(ResponseResult result) {
                                // Clears the previous score's selections, chips and note before
                                // the reply is read, so tags chosen under another star are never
                                // submitted with the new score.
                                tags.clear();
                                tagLayout.removeAllViews();
                                comments = null;
                                txt_note.setText("");
                                closeProgressDialog();
                                driverTagsResult mS = (driverTagsResult) result.data;
                                // A null reply or an empty tag string leaves both advice panels
                                // shown or hidden as they were, without the old tags and note.
                                if (mS == null || TextUtils.isEmpty(mS.tags)) {
                                    return true;
                                } else {
                                    no_advice.setVisibility(View.GONE);
                                    //有评论建议
                                    linear_have_advice.setVisibility(View.VISIBLE);
                                    comments = mS.comments;
                                    txt_note.setText(comments);

                                    // mS.tags is a JSON array string; for example, a reply of
                                    // ["a","b"] gives two chips.
                                    ArrayList<String> mTags = JSON.parseObject(mS.tags, new TypeReference<ArrayList<String>>() { //这里设置标签分类
                                    }.getType());


                                    /*这里采用TagLayout自己的布局展示评论标签*/
                                    if (mTags != null && !mTags.isEmpty()) {
                                        tagLayout.removeAllViews();
                                        for (String tag : mTags) {
                                            // Each tag gets its own inflated checkable view, and
                                            // its listener captures that tag string, so the tags
                                            // list follows each chip's checked state.
                                            View view = View.inflate(CzSuccessActivity.this, R.layout.layout_driver_tags_item, null);
                                            final AppCompatCheckedTextView tagView = (AppCompatCheckedTextView) view.findViewById(R.id.driver_tag);
                                            tagView.setText(tag);
                                            tagView.setChecked(false);
                                            tagView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (tagView.isChecked()) {
                                                        // remove deletes only the first matching entry, so
                                                        // two chips with the same text are each counted
                                                        // once.
                                                        if (tags.contains(tag)) {
                                                            tags.remove(tag);
                                                        }
                                                        tagView.setChecked(false);
                                                    } else {
                                                        tags.add(tag);
                                                        tagView.setChecked(true);
                                                    }
                                                }
                                            });
                                            /*根据TagLayout的view的放置规则，放置好标签*/
                                            tagLayout.addView(view);
                                        }
                                    }
                                }


                                return true;
                            }

                            public void onError(ResponseResult result) {
                                // The progress dialog is closed first, then the base listener
                                // handles the error.
                                closeProgressDialog();
                                super.onError(result);
                            }

                            public void onCancel(int taskCode) {
                                super.onCancel(taskCode);
                            }
                        }
                );

            }
        });
    }

    /**
     * Sends the rating for tradeId; without a tradeId nothing is sent and no dialog opens.
     */
    private void discussDriverSubmit() {
        if (TextUtils.isEmpty(tradeId)) {
            return;
        }
        showProgressDialog("", true);
        // Selected tags are sent as a JSON array string; for example, two picks give ["a","b"] and
        // no picks give [].
        String tagsStr = JSONArray.toJSON(tags).toString();
        // The typed text is sent separately from comments, which is the server's note for the
        // chosen score.
        String yijian = edit_yj.getText().toString();
        CityDistributionApi.submit_Discuss_Driver(getTaskManager(),
                (ZxrApp) getApplication(),
                tradeId,
                score,
                tagsStr,
                comments,
                yijian,
                new IApiListener.WapperApiListener(CzSuccessActivity.this) {
                    /*请求成功后的处理*/

                    @Override
                    protected boolean onHandleSuccess(ResponseResult result) {
                        tags.clear();
                        closeProgressDialog();
                        if (isCompelete) {
                            // These three flags are raised only after a completion rating, and
                            // this class never reads them.
                            SharePreferenceUtil.saveInt("refreshYWCPJ", 1, CzSuccessActivity.this);
                            SharePreferenceUtil.saveInt("refreshYWCPJDetail", 1, CzSuccessActivity.this);
                            SharePreferenceUtil.saveInt("refreshDPJ", 1, CzSuccessActivity.this);

                        }
                        /*得到服务器返回的积分信息*/
                        if(result.data!=null){
                            // With data in the reply, the points dialog decides when to close;
                            // with no data, the page closes at once with RESULT_OK.
                            EvaDriver mEvaDriver = (EvaDriver) result.data;

                            integralDialog(mEvaDriver);
                        } else {
                            setResult(RESULT_OK);
                            finish();
                        }

                        return true;


                    }

                    public void onError(ResponseResult result) {
                        super.onError(result);
                        // A completion page closes on error, but a payment page stays open with
                        // its score and tags, so the main button can send again.
                        closeProgressDialog();
                        if (isCompelete) {
                            finish();
                        }
                    }

                    public void onCancel(int taskCode) {
                        super.onCancel(taskCode);
                    }
                }
        );
    }

    /**
     * 评价订单成功后的积分提示
     *
     * @param evaDriver
     */
    private void integralDialog(EvaDriver evaDriver) {
        // Only a positive points count shows the dialog; zero or less closes straight away with
        // RESULT_OK. For example, 5 points fills integral_hint with 5 and the total from
        // getTotalIntegralNumber.
        int getI = evaDriver.getIntegralNumber();
        if (getI > 0) {
            String message = getString(R.string.integral_hint, getI, evaDriver.getTotalIntegralNumber());

            // The dialog cannot be cancelled, so its confirm button is the only way out, and it
            // also sets RESULT_OK.
            new AlertDialog.Builder(CzSuccessActivity.this)
                    .setTitle(getString(R.string.warm_hint))
                    .setCancelable(false)
                    .setMessage(message)
                    .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_OK);
                            finish();

                        }
                    })
                    .show();

        } else {
            setResult(RESULT_OK);
            finish();
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLoadAction() {
        return 0;
    }

    @Override
    protected String getLoadText() {
        return null;
    }

    /**
     * 重写的ViewHolder，当客服建议栏是横向或者纵向滚动的时候，使用此部分
     */
    public static class HoriViewHolder extends RecyclerView.ViewHolder {
        AppCompatCheckedTextView driver_tag;

        public HoriViewHolder(View itemView) {
            super(itemView);

        }
    }

    HoriStringAdapter horiStringAdapter = null;

    /**
     * Binds each string to a chip that toggles membership in the activity's tags list, the same
     * way the TagLayout chips do.
     */
    class HoriStringAdapter extends RecyclerView.Adapter<HoriViewHolder> {
        private ArrayList<String> tagslist;


        public HoriStringAdapter(ArrayList<String> tagslist) {

            this.tagslist = tagslist;

        }

        private void setData(ArrayList<String> tagslist) {
            this.tagslist = tagslist;
            notifyDataSetChanged();
        }

        @Override
        public HoriViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(CzSuccessActivity.this).inflate(R.layout.layout_driver_tags_item, parent, false);
            HoriViewHolder driverholder = new HoriViewHolder(view);
            driverholder.driver_tag = (AppCompatCheckedTextView) view.findViewById(R.id.driver_tag);

            return driverholder;
        }

        @Override
        public void onBindViewHolder(final HoriViewHolder horiViewHolder, int position) {
            if (horiViewHolder == null) {
                return;
            }

            final String driverTagss = tagslist.get(position);
            if (!TextUtils.isEmpty(driverTagss)) {
                horiViewHolder.driver_tag.setText(driverTagss);
                horiViewHolder.driver_tag.setChecked(false);

                /*---------------------点击这个服务评价----------------------------------------------------*/

                horiViewHolder.driver_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the tag name from the chip's text, not from tagslist, so it
                        // matches what the user sees.
                        String tagname = horiViewHolder.driver_tag.getText().toString();
                        if (horiViewHolder.driver_tag.isChecked()) {
                            if (tags.contains(tagname)) {
                                tags.remove(tagname);
                            }
                            horiViewHolder.driver_tag.setChecked(false);
                        } else {

                            tags.add(tagname);
                            horiViewHolder.driver_tag.setChecked(true);
                        }
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            // tagslist must not be null, since its size is read directly.
            return tagslist.size();
        }
    }
}
