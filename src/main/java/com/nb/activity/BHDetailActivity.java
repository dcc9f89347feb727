/*
 * Shows the detail screen for one entry, fetched by id and type: a swipeable image switcher with
 * dot indicators, two text tabs, a ranked list of plans with vote buttons, and favorite and share
 * actions. onCreate wires the views and posts the detail request. The response comes back as an
 * EventBus event, which this activity receives only while registered between onStart and onStop.
 * onEvent(GetBHDetail) stores detailData and fills the screen through showBHDetail. Later favorite
 * and vote responses change detailData or selectedPlan in place, then refresh the title bar or
 * rebuild the plan adapter. The static bhId and detailType are shared by every instance and read
 * by the request callbacks.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.quavano.R;
import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;
import com.nb.bean.BHDetail;
import com.nb.bean.BHPlanList;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
import com.nb.utils.StringUtil;
import com.nb.utils.WeplantApi;
import com.nb.view.ListViewForScrollView;
import com.nb.view.LoadingView;
import com.nb.view.NBImageSwitcher;
import com.nb.view.TitleBarViewQA;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import jzyu.github.photogallery.CPPhotoGalleryActivity;

public class BHDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, ViewSwitcher.ViewFactory {

	/**
	 * Overlay attached to the title bar's parent; it is detached on a successful detail load and
	 * switched to retry mode on failure.
	 */
	protected LoadingView loadingView;

    /**
     * Set by showTitle and passed as both gallery titles when the image area is tapped.
     */
    public String title;
	
	private NBImageSwitcher imageSwitcher;
	
	private LinearLayout imageTips;
	/**
	 * One dot per comma-separated image, created by initDots; setImageBackground indexes into this
	 * array.
	 */
	private ImageView[] tips;
	
	/**
	 * Filled from detail.images in showDetail and null until a detail with a non-empty image
	 * string arrives; onTouch ignores swipes while it is null.
	 */
	private String[] images;
	private TextView symptomTab;
	private TextView incidenceTab;
	private TextView contentView;
	
	private TitleBarViewQA titleBar;

	private ListViewForScrollView planList;
	private QuickAdapter<BHPlanList> planAdapter;
	
	/**
	 * Recorded on ACTION_DOWN and compared with the ACTION_UP x position to classify the gesture.
	 */
	private float touchDownX;
	
	/**
	 * Index of the image shown in the switcher, reset to 0 by showDetail.
	 */
	private int imageIndex;

	private LinearLayout shareWxFriend;
	private LinearLayout shareWxCircle;
	private LinearLayout shareQqFriend;
	private LinearLayout shareInb;
	
	/**
	 * Replaced by each successful detail event; the favorite handler flips detail.isfavorites on
	 * this object, and the tab and share handlers read detail from it.
	 */
	ApiData.GetBHDetail detailData = new ApiData.GetBHDetail();
	
    /**
     * Static, so it is shared by all instances of this screen and read by the delayed request and
     * the retry handler.
     */
    static long bhId;
    static int detailType;

    /**
     * 仅用于从方案条目中点赞时知道点的是哪一个
     */
    BHPlanList selectedPlan;
    /**
     * Position of selectedPlan in the list, recorded together with it when a vote is clicked.
     */
    int selectedPosition;

	/**
	 * The id and type go into static fields and Intent extras. Each instance copies its own extras
	 * back into the static fields in onCreate and onStart.
	 */
	public static Intent newIntent(Context context, long bhId, int detailType) {
		Intent intent = new Intent(context, BHDetailActivity.class);
		BHDetailActivity.bhId = bhId;
        BHDetailActivity.detailType = detailType;
		intent.putExtra("bhId", bhId);
		intent.putExtra("detailType", detailType);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bh_detail);
		// Extras take priority; the static value is only the fallback when the extra is absent.
		bhId = getIntent().getLongExtra("bhId", bhId);
		detailType = getIntent().getIntExtra("detailType", detailType);

		imageSwitcher = (NBImageSwitcher)findViewById(R.id.bh_images_switcher);
		imageSwitcher.setFactory(this);
		imageSwitcher.setOnTouchListener(this);
		imageTips = (LinearLayout)findViewById(R.id.image_tips);
		
		symptomTab = (TextView)findViewById(R.id.weihai);
		symptomTab.setOnClickListener(this);
        // Type 1 gets the first tab label and any other type gets the second.
        if(BHDetailActivity.detailType == 1){
            symptomTab.setText("危害症状");
        }else{
            symptomTab.setText("分布&危害");
        }
		incidenceTab = (TextView)findViewById(R.id.fbgl);
		incidenceTab.setOnClickListener(this);
		contentView = (TextView)findViewById(R.id.content_play);
		
		titleBar = (TitleBarViewQA)findViewById(R.id.bh_detail_titlebarqa);

		planList = (ListViewForScrollView)findViewById(R.id.plan_list);
		
		// The request is posted with a 50 ms delay instead of being sent inline; its result
		// reaches this activity only as an EventBus event while it is registered.
		getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().getBHDetail(BHDetailActivity.bhId, detailType);
            }
        }, 50);
		
		loadingView = new LoadingView(this);
		// Clicking the overlay in retry mode resends the same detail request with the current
		// static id and type.
		loadingView.AttachToParent((ViewGroup) titleBar.getParent(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                WeplantApi.getInstance().getBHDetail(BHDetailActivity.bhId, detailType);
			}
		});

		shareQqFriend = (LinearLayout) findViewById(R.id.bh_share_qq_friend);
		shareWxFriend = (LinearLayout) findViewById(R.id.bh_share_wx_friend);
		shareWxCircle = (LinearLayout) findViewById(R.id.bh_share_wx_friends_circle);
		shareInb = (LinearLayout) findViewById(R.id.bh_share_inb);
		
		setClickListeners();
	}
	
	/**
	 * Only the four share buttons are registered here; the two tabs get their listener in
	 * onCreate. All of them go through onClick.
	 */
	private void setClickListeners() {
		shareQqFriend.setOnClickListener(this);
		shareWxFriend.setOnClickListener(this);
		shareWxCircle.setOnClickListener(this);
		shareInb.setOnClickListener(this);
	}

	/**
	 * Splits the string on commas and adds one dot view per element, with 3 px margins on each
	 * side; for example, "a.jpg,b.jpg" gives two dots. A null or empty string returns early and
	 * leaves tips unset.
	 */
	private void initDots(String imagestring) {
		if (StringUtil.isEmpty(imagestring)) {
			return;
		}
		String[] temp = imagestring.split(",");
		int len = temp.length;
		tips = new ImageView[len];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			tips[i] = imageView;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.rightMargin = 3;
			lp.leftMargin = 3;
			tips[i].setBackgroundResource(R.drawable.diandian);
			imageTips.addView(tips[i], lp);
		}
	}
	
	/**
	 * Gives the dot at preindex the focused drawable and all the others the normal one; an index
	 * outside the array leaves every dot unfocused. tips must already be built by initDots.
	 */
	private void setImageBackground(int preindex) {
		for (int i = 0; i < tips.length; i++) {
			if (i == preindex) {
				tips[i].setBackgroundResource(R.drawable.diandian_focused);
			} else {
				tips[i].setBackgroundResource(R.drawable.diandian);
			}
		}
	}
	
	 @Override 
	 public boolean onTouch(View view, MotionEvent event) { 
		 // Each event asks the grandparent of this layout not to intercept, so an enclosing
		 // scroller does not take the horizontal swipe away from the switcher.
		 RelativeLayout raa = (RelativeLayout) findViewById(R.id.raa);
		 raa.getParent().getParent().requestDisallowInterceptTouchEvent(true);
		 switch (event.getAction()) { 
		      case MotionEvent.ACTION_DOWN:
		        if (null != images) {
		    		touchDownX = event.getX();
		        }
		        break; 
		      case MotionEvent.ACTION_UP:
		    	if (null != images) {
			 		float touchUpX = event.getX();
			 		// Distance in pixels below which a movement counts as a tap.
			 		int slop = ViewConfiguration.get(this).getScaledTouchSlop();
			    	// Swiping right goes back and swiping left goes forward. A movement within the
			    	// touch slop is a tap and opens the gallery at the first image, whatever
			    	// imageIndex is. imageIndex stays within 0 to images.length - 1.
			    	if (Math.abs(touchUpX - touchDownX) <= slop) {
			    		startActivity(CPPhotoGalleryActivity.newIntent(BHDetailActivity.this, images, 0, title, title));
			    	}
			    	if (touchUpX > touchDownX + slop) {
			    		// touch event to previous image
			    		if (imageIndex > 0) {
			    			imageIndex--;
			    			// imageIndex is already in range here, so the modulo leaves it
			    			// unchanged.
			    			String url = images[imageIndex%images.length];
			    			imageSwitcher.setImageUrl(BHDetailActivity.this, url);
			    			setImageBackground(imageIndex);
			    		} else {
			    			Toast.makeText(getApplication(), "已经是第一张", Toast.LENGTH_SHORT).show();
			    		}
			    	} 
			    	// Example with a slop of 8: down at x 100 and up at x 50 gives 50 < 92, which
			    	// moves to the next image unless imageIndex is already images.length - 1.
			    	if (touchUpX < touchDownX - slop) {
			    		// touch event to next image
			    		if(imageIndex < images.length - 1) {
			    			imageIndex++;
			    			String url = images[imageIndex];
			    			imageSwitcher.setImageUrl(BHDetailActivity.this, url);
			    			setImageBackground(imageIndex);
			    		} else {
			    			Toast.makeText(getApplication(), "到了最后一张", Toast.LENGTH_SHORT).show();
			    		}
			    	}
		    	}
		    	break; 
		    }
		 // Consuming every event keeps the gesture on this view, so ACTION_UP is delivered here.
		 return true;
	 }

	/**
	 * ImageSwitcher calls this factory for its child views: a black, centre-cropped image filling
	 * the parent.
	 */
	@Override
	public View makeView() {
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundColor(0xff000000);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			return imageView; 
	}

	/**
	 * Selects the symptom tab colour and text, then loads the first image and focuses dot 0. When
	 * detail.images is empty, images keeps its earlier value and the switcher is left as it was.
	 */
	private void showDetail(BHDetail detail){
		symptomTab.setTextColor(getResources().getColor(R.color.bh_choose_item));
		contentView.setText(Html.fromHtml(detail.symptom));
		imageIndex = 0;
		if (!StringUtil.isEmpty(detail.images)) {
			images = detail.images.split(",");
			imageSwitcher.setImageUrl(this, images[imageIndex]);
			setImageBackground(0);
		}
	}

    /**
     * Shows the name and favorite state, and installs two title bar handlers. The first sends a
     * favorite request. The second opens a share board whose custom button opens ShareInbActivity,
     * while every other platform shares a web card with the name, the incidence text and the
     * launcher icon.
     */
    public void showTitle(String title, boolean isfavorities) {
        titleBar.setTitle(title);
        this.title = title;

        titleBar.isFavorites(isfavorities);

        titleBar.setClickListener(null, v -> WeplantApi.getInstance().favoriteBH(detailData.detail.bhid, detailType), v -> {
            final String extra = detailType == 1 ? "bh" : "ch";
            // Type "bh" for detail type 1 and "ch" otherwise; for example, type 2 with bhid 5
            // builds a URL ending in type=ch&id=5.
            String shareUrl = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=Photo&act=detail&type=" + extra + "&id=" + detailData.detail.bhid);
            new ShareAction(BHDetailActivity.this)
            .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                    .addButton("umeng_sharebutton_bh", "umeng_sharebutton_bh", "ic_launcher", "ic_launcher")
                    .setShareboardclickCallback((snsPlatform, shareMedia) -> {
                        // Only the custom button added above has this keyword; any other keyword
                        // is treated as a platform to share to directly.
                        if (snsPlatform.mKeyword.equals("umeng_sharebutton_bh")) {
                            Intent intent = new Intent(BHDetailActivity.this, ShareInbActivity.class);
                            intent.putExtra("title", detailData.detail.bhname);
                            intent.putExtra("url", shareUrl);
                            intent.putExtra("extra", extra);
                            BHDetailActivity.this.startActivity(intent);
                        } else {
                            new ShareAction(BHDetailActivity.this).withMedia(new UMWeb(shareUrl,
                                            detailData.detail.bhname,
                                            detailData.detail.incidence,
                                            new UMImage(BHDetailActivity.this, R.drawable.ic_launcher)))
                                    .setPlatform(shareMedia)
                                    .setCallback(shareListener)
                                    .share();
                        }
                    }).open();
        });
    }
	
	/**
	 * Builds a new adapter on every call, replacing the old one; it is called after the detail
	 * load and again after each successful vote.
	 */
	private void showPlanList(final List<BHPlanList> plans) {
		planAdapter = new QuickAdapter<BHPlanList>(BHDetailActivity.this, R.layout.bh_plan_list_item, plans) {
			@Override
			protected void convert(BaseAdapterHelper helper, BHPlanList plan) {
                bindPlan(helper, plan);
            }

			protected void bindPlan(BaseAdapterHelper helper, final BHPlanList plan) {
				// The rank is the position plus one, so the first row shows "1".
				helper.setText(R.id.paiming, String.valueOf(helper.getPosition() + 1));

				// A uid of 0 hides the whole user block; otherwise the image, name and role are
				// shown.
				if (plan.uid == 0) {
					helper.getView().findViewById(R.id.bh_plan_user_info).setVisibility(View.GONE);
				} else {
					helper.getView().findViewById(R.id.bh_plan_user_info).setVisibility(View.VISIBLE);
					helper.setImageByUrl(BHDetailActivity.this, R.id.bh_plan_user_image, plan.uimage);
					helper.setText(R.id.bh_plan_user_name, plan.uname);
					helper.setText(R.id.bh_plan_user_role, plan.role);
				}
				
				if (StringUtil.isEmpty(plan.title)) {
					helper.getView().findViewById(R.id.bh_plan_title).setVisibility(View.GONE);	
				} else {
					helper.getView().findViewById(R.id.bh_plan_title).setVisibility(View.VISIBLE);
					helper.setText(R.id.bh_plan_title, plan.title);
				}
				if (StringUtil.isEmpty(plan.detail)) {
					helper.getView().findViewById(R.id.bh_plan_content).setVisibility(View.GONE);
				} else {
					helper.getView().findViewById(R.id.bh_plan_content).setVisibility(View.VISIBLE);
					helper.setText(R.id.bh_plan_content, plan.detail);
				}

				ImageView voteImage = (ImageView) helper.getView().findViewById(R.id.bh_plan_isvote);
				if (plan.isvote) {
					voteImage.setImageResource(R.drawable.icon_voted);
				} else {
					voteImage.setImageResource(R.drawable.icon_vote);
				}
				voteImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Only one pending vote is tracked; a second click before the response
						// arrives overwrites this plan and position.
						selectedPlan = plan;
						selectedPosition = helper.getPosition();
                        WeplantApi.getInstance().votePlanBH(plan.planid, plan.uid, detailType);
					}
				});				
				helper.setText(R.id.bh_plan_vote_count, new StringBuilder(String.valueOf(plan.votecount)).toString());
			}
		};
		planList.setAdapter(planAdapter);
	}
	
	/**
	 * detail and plan are handled independently. initDots must run before showDetail because
	 * showDetail calls setImageBackground, which needs tips.
	 */
	private void showBHDetail(ApiData.GetBHDetail data) {
		if (null != data.detail) {
			initDots(data.detail.images);
			showDetail(data.detail);
			showTitle(data.detail.bhname, data.detail.isfavorites);
		}
		if (null != data.plan) {
			showPlanList(data.plan);
		}
	}
	
	@Subscribe
	public void onEvent(ApiHttpEvent.GetBHDetail event) {
		// On failure, shows the error and puts the overlay into retry mode; the screen content
		// stays as it was.
		if (!event.isSuccess) {
			Tst.showShort(this, event.errorMsg);
            loadingView.setStatusAsRetry();
		}else {
			if (null != event) {
				detailData = event.data;
			}
			loadingView.Detach();
			showBHDetail(detailData);
			// Moves focus to the switcher once the content is shown.
			imageSwitcher.setFocusable(true);  
	        imageSwitcher.setFocusableInTouchMode(true);  
	        imageSwitcher.requestFocus();
		}
	}
	
	@Subscribe
	public void onEvent(ApiHttpEvent.FavoritesBH event) {
		if (!event.isSuccess) {
			Tst.showShort(this, event.errorMsg);
		} else {
			// The new state is computed locally by flipping the previous value, not taken from the
			// response. For example, true becomes false with the cancel toast.
			if (detailData.detail.isfavorites) {
				Tst.showShort(this, "取消收藏");
				detailData.detail.isfavorites = false;
			} else {
				Tst.showShort(this, "收藏成功");
				detailData.detail.isfavorites = true;
			}
			titleBar.isFavorites(detailData.detail.isfavorites);
		}
	}
	
	@Subscribe
	public void onEvent(ApiHttpEvent.VotePlanBH event) {
		if (!event.isSuccess) {
			Tst.showShort(this, event.errorMsg);
		} else {
			// The toast is chosen from the state before the update; the new state and count are
			// then copied from the response and the whole list is rebuilt.
			if (selectedPlan.isvote) {
				Tst.showShort(this, "取消投票");
			} else {
				Tst.showShort(this, "投票成功");
			}
			selectedPlan.isvote = ((ApiData.VotePlanBH) event.data).voteplan.isvote;
			selectedPlan.votecount = ((ApiData.VotePlanBH) event.data).voteplan.votecount;
			showPlanList(detailData.plan);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		bhId = getIntent().getLongExtra("bhId", bhId);
		detailType = getIntent().getIntExtra("detailType", detailType);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		// Events posted while stopped are not delivered to this instance.
		EventBus.getDefault().unregister(this);
		super.onStop();
	}
	
	@Override
	public void onClick(View v) {
        // Type string and share URL are built on every click, including tab clicks, from
        // detailData.detail.bhid.
        String extra = "bh";
        if(detailType != 1){
            extra = "ch";
        }
        String shareUrl = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=Photo&act=detail&type=" + extra + "&id=" + detailData.detail.bhid);
        switch (v.getId()) {
		// The two tab cases swap the highlight colour and show the symptom or the incidence HTML.
		case R.id.weihai:
			symptomTab.setTextColor(getResources().getColor(R.color.bh_choose_item));
			incidenceTab.setTextColor(getResources().getColor(R.color.black));
			contentView.setText(Html.fromHtml(detailData.detail.symptom));
			break;
		case R.id.fbgl:
			symptomTab.setTextColor(getResources().getColor(R.color.black));
			incidenceTab.setTextColor(getResources().getColor(R.color.bh_choose_item));
			contentView.setText(Html.fromHtml(detailData.detail.incidence));
			break;
		// Each direct share button shares the same web card to one fixed platform, with
		// shareListener reporting the result.
		case R.id.bh_share_wx_friend:
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                    .withMedia(new UMWeb(shareUrl,
                            detailData.detail.bhname,
                            detailData.detail.incidence,
                            new UMImage(this, R.drawable.ic_launcher)))
                    .share();
			break;
		case R.id.bh_share_wx_friends_circle:
			new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
                    .withMedia(new UMWeb(shareUrl,
                            detailData.detail.bhname,
                            detailData.detail.incidence,
                            new UMImage(this, R.drawable.ic_launcher)))
                    .share();
			break;
		case R.id.bh_share_qq_friend:
			new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener)
                    .withMedia(new UMWeb(shareUrl,
                            detailData.detail.bhname,
                            detailData.detail.incidence,
                            new UMImage(this, R.drawable.ic_launcher)))
                    .share();
			break;
		// Passes the same title, URL and type extras as the share board's custom button.
		case R.id.bh_share_inb:
            Intent intent = new Intent(BHDetailActivity.this, ShareInbActivity.class);
            intent.putExtra("title", detailData.detail.bhname);
            intent.putExtra("url", shareUrl);
            intent.putExtra("extra", extra);
            startActivity(intent);
			break;
		}
	}
	
	/**
	 * Shows a toast for each share outcome; a result on WEIXIN_FAVORITE is worded as a favorite
	 * rather than a share.
	 */
	UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				Toast.makeText(BHDetailActivity.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(BHDetailActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(BHDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(BHDetailActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};
}
