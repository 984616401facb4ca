/*
 * Two-tab collection screen: a ViewPager holds SpscFragment at page 0 and DpscFragment at page 1,
 * matching TAB_SPSC and TAB_DPSC. Tapping a tab header and swiping both go through setTab, which
 * restyles the headers; header taps also move the pager. The starting tab comes from the
 * "currentIndex" extra. Bus events go only to the first fragment.
 */
package com.zenrilor.supermarket.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrilor.supermarket.R;
import com.zenrilor.supermarket.adapter.MyFragmentPageAdapter;
import com.zenrilor.supermarket.base.BaseFragment;
import com.zenrilor.supermarket.base.BusBaseActivity;
import com.zenrilor.supermarket.fragment.DpscFragment;
import com.zenrilor.supermarket.fragment.SpscFragment;
import com.zenrilor.supermarket.model.BusEvent;

import java.util.ArrayList;

public class CollectListActivity extends BusBaseActivity {
	/**
	 * Page indexes; the order in which initView adds the fragments must match them.
	 */
	public final static int TAB_SPSC = 0;
	public final static int TAB_DPSC = 1;
	private TextView txt_spsc;
	private TextView txt_dpsc;
	private RelativeLayout rela_spsc, rela_dpsc;
	private ViewPager vp;
	ArrayList<BaseFragment> fragments;
	private SpscFragment spscFragment;
	private DpscFragment dpscFragment;
	private TextView txt_title;
	private int currentIndex;

	private boolean isFromTradeSuccess=false;
	@Override
	protected void createView() {
		setContentView(R.layout.activity_collect_list);
		// Created here because initView adds both fragments to this list, so createView has to run
		// first.
		fragments = new ArrayList<>();
	}

	@Override
	protected int getLoadAction() {
		return 0;
	}

	@Override
	protected String getLoadText() {
		return null;
	}

	@Override
	protected void initView() {
		setTitleOnToolBar("我的收藏");
		isFromTradeSuccess = getIntent().getBooleanExtra("isFromTradeSuccess", false);

		rela_spsc = (RelativeLayout) findViewById(R.id.rela_spsc);
		rela_dpsc = (RelativeLayout) findViewById(R.id.rela_dpsc);
		txt_spsc = (TextView) findViewById(R.id.txt_spsc);
		txt_dpsc = (TextView) findViewById(R.id.txt_dpsc);

		spscFragment = new SpscFragment();
		fragments.add(spscFragment);
		dpscFragment = new DpscFragment();
		fragments.add(dpscFragment);

		vp = (ViewPager) findViewById(R.id.vp);
		// A limit of 2 keeps both pages' fragments alive when switching between them.
		vp.setOffscreenPageLimit(2);
	}

	@Override
	public void refreshWithEvent(BusEvent busEvent) {
		// Any exception thrown by the fragment while handling the event is caught and printed here
		// instead of propagating.
		try {
			if (spscFragment != null) {
				spscFragment.refreshWithEvent(busEvent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initData() {
		vp.setAdapter(new MyFragmentPageAdapter(getSupportFragmentManager(),
				fragments));

		// Values other than 0 or 1 leave both headers in their layout style and the pager on its
		// default page.
		currentIndex = getIntent().getIntExtra("currentIndex", 0);
		if (currentIndex == TAB_SPSC) {
			setTab(TAB_SPSC);
			vp.setCurrentItem(TAB_SPSC);
		} else if (currentIndex == TAB_DPSC) {
			setTab(TAB_DPSC);
			vp.setCurrentItem(TAB_DPSC);
		}
	}

	@Override
	protected void initEvent() {
		rela_spsc.setOnClickListener(mClickListener);
		rela_dpsc.setOnClickListener(mClickListener);
		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the header style in step with swipes; the pager is already on this page,
				// so it is not moved again.
				if (position == 0) {
					setTab(TAB_SPSC);
				} else if (position == 1) {
					setTab(TAB_DPSC);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rela_spsc:
				setTab(TAB_SPSC);
				vp.setCurrentItem(TAB_SPSC);
				break;
			case R.id.rela_dpsc:
				setTab(TAB_DPSC);
				vp.setCurrentItem(TAB_DPSC);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Puts both headers in the off style so that setTab only has to turn one on.
	 */
	private void initTheTab() {
		rela_spsc.setBackgroundResource(R.drawable.top_tab_left_off);
		rela_dpsc.setBackgroundResource(R.drawable.top_tab_right_off);
		txt_spsc.setTextColor(getIntColor(R.color.light_gray));
		txt_dpsc.setTextColor(getIntColor(R.color.light_gray));
	}

	private void setTab(int tab) {
		initTheTab();
		switch (tab) {
		case TAB_SPSC:
			rela_spsc.setBackgroundResource(R.drawable.top_tab_left_on);
			txt_spsc.setTextColor(getIntColor(R.color.white));
			break;
		case TAB_DPSC:
			rela_dpsc.setBackgroundResource(R.drawable.top_tab_right_on);
			txt_dpsc.setTextColor(getIntColor(R.color.white));
			break;
		default:
			break;
		}
	}

}
