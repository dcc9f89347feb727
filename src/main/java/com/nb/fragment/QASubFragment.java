/*
 * Shows one paged question-and-answer list whose source is picked by a module type read from the
 * fragment arguments. Pull-to-refresh, load-more and the retry button each ask the chosen list
 * data model for a page. Results come back as EventBus `GetQA` events, which update the adapter,
 * the loading view and a message that fades in once a refresh completes. Events are received only
 * between `onResume` and `onPause`. For the topic-question type, a list header shows a focus
 * button; its toggle goes through the API, and the answering `FocusNewsChannal` event rebinds the
 * header.
 */
package com.nb.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlevex.floatingactionbutton.FloatingActionButton;
import com.quavano.R;
import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.MultiItemTypeSupport;
import joanzapata.android.QuickAdapter;
import com.nb.activity.ProductIndexActivity;
import com.nb.bean.Enum.QAModuleType;
import com.nb.bean.NewsCh;
import com.nb.bean.QAList;
import com.nb.common.UiCommon;
import com.nb.db.NewsChTable;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.model.ProductAnswerListDataModel;
import com.nb.model.QAAnswerListDataModel;
import com.nb.model.QAForumListDataModel;
import com.nb.model.QAListDataModel;
import com.nb.model.QAListDataModelBase;
import com.nb.model.QATopicContentListDataModel;
import com.nb.utils.GlideUtil;
import com.nb.utils.PtrUIRefreshCompleteHandler;
import com.nb.utils.StringUtil;
import com.nb.utils.WeplantApi;
import com.nb.utils.WidgetUtil;
import com.nb.view.FlowLayout;
import com.nb.view.LoadMoreFooterView;
import com.nb.view.LoadingView;
import com.nb.utils.Tst;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import de.hdodenhof.circleimageview.CircleImageView;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both click interfaces, but row taps go through `onItemClick`, while the FAB, tags and
 * focus button get their own listeners.
 */
@SuppressLint("ResourceAsColor")
public class QASubFragment extends NestedFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Set in `onActivityCreated`: true for the five question and topic module types and false for
	 * forum, answer and product answer; it chooses where the FAB's ask screen leads.
	 */
	public boolean isTopicList;
	/**
	 * True only for `PRODUCTANSWER`, and the FAB checks it before `isTopicList`.
	 */
	public boolean isProductAnswer;
	
	private QAModuleType moduleType;
	private FlowLayout topicTagsLayout;
	private RelativeLayout solveLayout;
	/**
	 * Holds what `addListHeader` returns, so it stays null unless the module type is
	 * `TOPICQUESTION`.
	 */
	private View headerView = null;
	private View topicHeader =null;
	private PtrClassicFrameLayout ptrLayout;
	LoadingView loadingView;
	ListView lv_timeLine;
	/**
	 * One concrete model per module type, each built with a page size of 20; every query, refresh
	 * and item lookup in this fragment goes through it.
	 */
	QAListDataModelBase listDataModel;
	private QuickAdapter<QAList> adapter;
	FloatingActionButton fabButton;
	private LoadMoreListViewContainer loadMoreContainer;
	
	/**
	 * Scroll baseline from the previous `onScroll` call: first visible index and that child's top
	 * in pixels.
	 */
	int lastFirstVisibleItem;
	int lastFirstItemTop;
	/**
	 * False until the first `onScroll` call, so that call only records the baseline and never
	 * moves the FAB.
	 */
	boolean scrollInitialized;
	
	/**
	 * Set by the `GetQA` handler and shown only when the pull-to-refresh UI reports completion,
	 * then cleared so it is not shown twice.
	 */
	String toastMessage = null;
	private PtrUIRefreshCompleteHandler refreshCompleteHandler = new PtrUIRefreshCompleteHandler() {
		@Override
		public void onUIRefreshComplete(PtrFrameLayout frame) {
			showBubble(toastMessage);
			toastMessage = null;
		}
	};
	/**
	 * Gives every row one view type and the question-row layout whatever its position, so
	 * `convert` only ever sees `row_question_list`.
	 */
	private MultiItemTypeSupport<QAList> multiItemSupport=new MultiItemTypeSupport<QAList>() {
    	final int itemTypeDefault = 0;
    	
		@Override
		public int getLayoutId(int position, QAList t) {
			return resolveLayout(position, t);
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public int getItemViewType(int position, QAList t) {
			return getItemType(position, t);
		}
		
		private int getItemType(int position, QAList T){
			return itemTypeDefault;
		}
		private int resolveLayout(int itemType, QAList T){
			return R.layout.row_question_list;
		}
    };
    
	/**
	 * Fades `tv_bubble` from alpha 0.5 up to 1 and then down to 0 over 4000 ms; it does nothing
	 * for empty text or once the fragment's view is gone.
	 */
	private void showBubble(String bubbleText) {
		View rootView = getView();
		if(!StringUtil.isEmpty(bubbleText) && rootView != null) {
			TextView textView = (TextView) rootView.findViewById(R.id.tv_bubble);
	        textView.setText(bubbleText);
	        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(textView, "alpha", new float[]{0.5F, 1.0F, 0.0F});
	        alphaAnim.setDuration(4000);
	        alphaAnim.start(); 
		}
	}
	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sub_fragment_qa, container, false);
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// `QAType` is an enum ordinal, so the caller must store `QAModuleType.ordinal()`; an
		// out-of-range value throws here.
		moduleType = QAModuleType.values()[getArguments().getInt("QAType")];
		if (moduleType == QAModuleType.TIMEQUESTION) {
			isTopicList = true;
			isProductAnswer = false;
			listDataModel = new QAListDataModel(20, moduleType);
		} 
		else if (moduleType == QAModuleType.HOTQUESTION) {
			isTopicList = true;
			isProductAnswer = false;
			listDataModel = new QAListDataModel(20, moduleType);
		}
		else if (moduleType == QAModuleType.SOLVEDQUESTION) {
			isTopicList = true;
			isProductAnswer = false;
			listDataModel = new QAListDataModel(20, moduleType);
		}
		else if (moduleType == QAModuleType.TOPICQUESTION) {
			isTopicList = true;
			isProductAnswer = false;
			long costumTopicId = getArguments().getLong("QATopic_id",0);
			listDataModel = new QATopicContentListDataModel(20, moduleType, costumTopicId);
		}
		else if (moduleType == QAModuleType.TOPICLIST) {
			isTopicList = true;
			isProductAnswer = false;
			long costumTopicId = getArguments().getLong("QATopic_id",0);
			listDataModel = new QATopicContentListDataModel(20, moduleType, costumTopicId);
		}
		else if (moduleType == QAModuleType.FORUM) {
			isTopicList = false;
			isProductAnswer = false;
			long company_id = getArguments().getLong("cid",0);
			listDataModel = new QAForumListDataModel(20, moduleType, company_id);
		}
		else if (moduleType == QAModuleType.ANSWER) {
			isTopicList = false;
			isProductAnswer = false;
			long company_id = getArguments().getLong("cid",0);
			listDataModel = new QAAnswerListDataModel(20, moduleType, company_id);
		}					
		else if (moduleType == QAModuleType.PRODUCTANSWER) {
			isTopicList = false;
			isProductAnswer = true;
			long company_id = getArguments().getLong("cid",0);
			listDataModel = new ProductAnswerListDataModel(20, moduleType, company_id);
		}					
		// `setupRefreshViews` must come first: `setupListView` uses `ptrLayout.getParent()` and
		// `loadMoreContainer`, which only it assigns.
		View rootView = getView();
		if(rootView != null) {
			setupRefreshViews(rootView);
			setupListView(rootView);
		}
	}
	
	private void setupListView(View view) {
		lv_timeLine = (ListView) view.findViewById(R.id.lv_timeline);
		
		// The header is added before `setAdapter`, since older `ListView` versions reject
		// `addHeaderView` after an adapter is set.
		this.headerView = addListHeader(lv_timeLine);
		// Starts with no data; the `GetQA` handler fills it with `setDataList`.
		adapter = new QuickAdapter<QAList>(getActivity(), null, multiItemSupport) {
			@Override
			protected void convert(BaseAdapterHelper helper, QAList item) {
				
				if(helper.layoutId == R.layout.row_question_list){
					bindQuestionItem(helper, item);
				}
			}
		};
		lv_timeLine.setAdapter(adapter);
		
		fabButton = (FloatingActionButton) view.findViewById(R.id.fabbutton); 
		fabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Product answer is checked before topic list; any other type opens the forum ask
				// screen with `cid`.
				if(isProductAnswer) {
					long pid = getArguments().getLong("cid",0);
					getActivity().startActivity(UiCommon.newIntentAskProduct(getActivity(), pid));
				}
				else if (isTopicList){
					getActivity().startActivity(UiCommon.newIntentAsk(getActivity()));
				}
				else {
					long id = getArguments().getLong("cid",0);
					getActivity().startActivity(UiCommon.newIntentAskForum(getActivity(), id));
				}
			}
		});
		// The loading view sits in the pull-to-refresh layout's parent; tapping retry shows
		// loading again and requests the first page.
		loadingView = new LoadingView(getActivity());
		loadingView.AttachToParent((ViewGroup)ptrLayout.getParent(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingView.setStatusAsLoading();
				listDataModel.queryFirstPage();
			}
		});
		
		// The first query is posted with a 50 ms delay instead of being run inline; its result
		// arrives later as a `GetQA` event.
		lv_timeLine.postDelayed(new Runnable() {
			@Override
			public void run() {
				listDataModel.queryFirstPage();
			}
		},50);
		lv_timeLine.setOnItemClickListener(this);
		
		// Hides or shows the FAB by scroll direction and pauses Glide image loading during flings.
		loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				boolean scrollUp = false;
			    boolean needsUpdate = false;

			    View topChild = view.getChildAt(0);
			    int firstItemTop = topChild != null ? topChild.getTop() : 0;
			    // Same first row as before, so direction comes from its pixel top: last top -10
			    // and now -40 gives a delta of 30, `scrollUp` true, and an update.
			    if (lastFirstVisibleItem == firstVisibleItem) {
			        int itemTopDelta = lastFirstItemTop - firstItemTop;
			        scrollUp = firstItemTop < lastFirstItemTop;
			        if (Math.abs(itemTopDelta) > 1)  // ignore 1px moves
			            needsUpdate = true;
			    }
			    else {
			        // The first row changed, so direction comes from the index: going from 3 to 4
			        // gives `scrollUp` true.
			        needsUpdate = true;
			        scrollUp = firstVisibleItem > lastFirstVisibleItem;
			    }
			    if (needsUpdate && scrollInitialized)
			        fabButton.hide(scrollUp);
			    lastFirstVisibleItem = firstVisibleItem;
			    lastFirstItemTop = firstItemTop;
			    scrollInitialized = true;
			}
			
			
			@Override
			public void onScrollStateChanged(final AbsListView view, final int scrollState) {
				
				// Glide resumes on idle or touch scroll and pauses on fling, so images are not
				// fetched while rows fly past.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						||scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					Glide.with(QASubFragment.this).resumeRequests();
				}
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					Glide.with(QASubFragment.this).pauseRequests();
				}
			}
		});
		
		
	}
	
	
	/**
	 * Only `TOPICQUESTION` inflates a header (the channel header layout with its icon and
	 * background image); for every other type nothing is added and null is returned.
	 */
	private View addListHeader(ListView listView){
		LayoutInflater inflater = (LayoutInflater)getActivity().getLayoutInflater();
		if(moduleType == QAModuleType.TOPICQUESTION) {
			
			topicHeader = inflater.inflate(R.layout.header_news_channal_content, listView, false);
			
			getArguments().getLong("QATopic_id",0);
			
			CircleImageView img_icon = (CircleImageView) topicHeader.findViewById(R.id.iv_headimg);
			GlideUtil.loadImage(getActivity(), img_icon, "http://ttimg2.tuicool.com/10050562.png!middle");
			GlideUtil.loadImage(getActivity(), topicHeader, "http://ttimg2.tuicool.com/10050562.png!middle");
			
		}
		
		if (topicHeader != null)
			listView.addHeaderView(topicHeader);
		return topicHeader;
	}
	
	private void setupRefreshViews(View view) {
	
		// The footer view serves as both the load-more view and its UI handler; reaching the end
		// asks the model for the next page.
		loadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.lm_container);
		// 列表底部显示激活更多
		LoadMoreFooterView footerView = new LoadMoreFooterView(getActivity());
		loadMoreContainer.setLoadMoreView(footerView);
		loadMoreContainer.setLoadMoreUIHandler(footerView);
		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				listDataModel.queryNextPage();
			}
		});
		
		
		// 设置下拉刷新区域
		ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_container);
		WidgetUtil.ptrAddUIHeader(getActivity(), ptrLayout);
		ptrLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pulling is allowed only when `lv_timeLine` itself is scrolled to its top, not
				// the wrapped content view.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, lv_timeLine, header);
			}
			
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Completion is not signalled here: the `GetQA` handler calls `refreshComplete`
				// when the data arrives.
				listDataModel.refresh();
			}
		});
		ptrLayout.addPtrUIHandler(refreshCompleteHandler);
	}
	
	/**
	 * Rows are recycled, so each bind resets tags, colors, labels and images.
	 */
	private void bindQuestionItem(final BaseAdapterHelper helper, final QAList qaItem) {
		
		topicTagsLayout = (FlowLayout) helper.getView().findViewById(R.id.list_question_topics_title);
		bindTopicTags(qaItem, topicTagsLayout);
		
		solveLayout = (RelativeLayout) helper.getView().findViewById(R.id.question_solve);
		helper.setText(R.id.list_question_created, StringUtil.tsToHuman(qaItem.created));
		
		
		// Solved questions get a fixed grey and one label; unsolved ones get another label, with
		// the `topic_tag` color at zero answers and `juyellow` otherwise.
		if ( qaItem.isSolve) {
			solveLayout.setBackgroundColor(Color.rgb(128, 139, 135));
			helper.setText(R.id.question_issolve, "解决");
		}
		else {
			if(qaItem.answer_number == 0) {
				solveLayout.setBackgroundColor(getResources().getColor(R.color.topic_tag));
			}
			else {
				solveLayout.setBackgroundColor(getResources().getColor(R.color.juyellow));
			}
			helper.setText(R.id.question_issolve, "回答");
			
		}
		// The empty-string concatenation turns the int count into a String for `setText`.
		helper.setText(R.id.answer_number, ""+qaItem.answer_number);
		
		helper.setText(R.id.list_question_title, qaItem.question_title);
		bindQuestionImages(helper, qaItem.image);
		
	}
	
	/**
	 * Clears the flow layout first because a recycled row still holds the previous item's tag,
	 * then adds a single tag.
	 */
	protected void bindTopicTags(final QAList tag, FlowLayout flowl) {
		
		flowl.removeAllViews();			
		LayoutInflater inflater = getActivity().getLayoutInflater();
		TextView tv = (TextView) inflater.inflate(R.layout.widget_question_topic_tag, flowl, false);
		tv.setText(tag.topic_name);
		flowl.addView(tv);
		
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// `company` opens the company index by `topic_id`, `product` opens the product
				// page by `product_id`, and anything else opens topic content.
				if(tag.topic_type.equals("company")) {
					getActivity().startActivity(UiCommon.newIntentCompanyIndex(getActivity(),tag.topic_id));
				}					
				else if(tag.topic_type.equals("product")) {
					getActivity().startActivity(ProductIndexActivity.createIntent(getActivity(),tag.product_id));
				}					
				else {
					getActivity().startActivity(UiCommon.newIntentTopicContent(getActivity(),tag.topic_id, tag.topic_name));
				}					
			}
		});
	}
	
	/**
	 * `string` is a comma-separated URL list, and at most the first three entries are shown; all
	 * three slots start invisible so recycled rows drop old images.
	 */
	private void bindQuestionImages(final BaseAdapterHelper helper, String string) {
		
		helper.setVisibility(R.id.question_img0, View.INVISIBLE);
		helper.setVisibility(R.id.question_img1, View.INVISIBLE);
		helper.setVisibility(R.id.question_img2, View.INVISIBLE);
		
		// Null or empty input hides the whole image container with `GONE`, so it takes no space.
		if (StringUtil.isEmpty(string)) {
			helper.setVisibility(R.id.question_image, View.GONE);
		} else {
			helper.setVisibility(R.id.question_image, View.VISIBLE);
			// For example, `"a,b"` shows slots 0 and 1 and leaves slot 2 invisible; `",b"` skips
			// slot 0 because its entry is empty.
			String[] images = string.split(",");
			
			if (images.length>0 && images[0].length() > 0) {
				helper.setVisibility(R.id.question_img0, View.VISIBLE);
				helper.setImageByUrl(this, R.id.question_img0, images[0]);
			}
			if (images.length>1 && images[1].length() > 0) {
				helper.setVisibility(R.id.question_img1, View.VISIBLE);
				helper.setImageByUrl(this, R.id.question_img1, images[1]);
			}
			if (images.length>2 && images[2].length() > 0) {
				helper.setVisibility(R.id.question_img2, View.VISIBLE);
				helper.setImageByUrl(this, R.id.question_img2, images[2]);
			}
		}
	}
	
	/**
	 * Fills the follower and question counts and the focus background from `ch`; a click sends the
	 * current `isFocus` state to the API, and the reply arrives as a `FocusNewsChannal` event.
	 */
	private void bindFocusButton(View header, final NewsCh ch) {

		
			TextView follow = (TextView) header.findViewById(R.id.tv1);
		
			follow.setText("" + ch.countFocus + "人关注" );
			TextView question = (TextView) header.findViewById(R.id.tv2);
			question.setText("" +  ch.countQuestion + "个问题" );
				
			TextView iv_focus = (TextView) header.findViewById(R.id.iv_focus);
			if (ch.isFocus) {
				iv_focus.setBackgroundResource(R.drawable.focused);
			} else {
				iv_focus.setBackgroundResource(R.drawable.focus);
			}
		
			
			iv_focus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					
						WeplantApi.getInstance().apiFocusNewsChannal(ch.ncrid, ch.isFocus);
					}
				});
		
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions include header rows, so with one header, position 3 maps to data index 2;
		// a null item is ignored.
		int hc = lv_timeLine.getHeaderViewsCount();
		QAList qaItem = (QAList) listDataModel.getListPageInfo().getItem(position - hc);
		if (qaItem != null) {
			startActivity(UiCommon.newIntentQAContent(getActivity(),qaItem.qid));
		}
	}
	
	@Subscribe
	public void onEvent(final ApiHttpEvent.FocusNewsChannal event) {
		
		if (!event.isSuccess) {
			Tst.showShort(getActivity(), event.errorMsg);
		} else {
			ApiData.FocusNewsChannal result = event.data;
			try {
			 
			   String fido = result.message;
			   long fid = Long.parseLong(result.fid);
			   boolean isfocus = result.isfocus;
			   // The local table is updated and the row read back only when the message is `OK`,
			   // so the header shows the stored state.
			   if (fido.equals("OK")) {
				   NewsChTable.setIsFocusById(fid, isfocus);
				   NewsCh ch = NewsChTable.getNewsChFingByid(fid);
				   // only the topic list has a header with a focus button
				   if (headerView != null) {
					   bindFocusButton(headerView, ch);
				   }
			   }
			   
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@Subscribe
	public void onEvent(ApiHttpEvent.GetQA qaEvent) {
		toastMessage = null;
		if (qaEvent.isSuccess) {
			// Null data means no items: show the no-data state, set a message, end any refresh,
			// and return early.
			if (qaEvent.data == null) {
				loadingView.setStatusAsNoData();
				toastMessage="没有问答数据！敬请期待！！";
				if (ptrLayout.isRefreshing()) {
					ptrLayout.refreshComplete();
				}
				return;
			} else {
				loadingView.Detach();
				// The footer is told whether the list is empty and whether more pages exist, so
				// load-more stops at the last page.
				loadMoreContainer.loadMoreFinish(listDataModel.getListPageInfo().isEmpty(), listDataModel.getListPageInfo().hasMore());
				adapter.setDataList(listDataModel.getListPageInfo().getDataList());
				adapter.notifyDataSetChanged();
				// The update count is reported only when the list start is 0; for example, an
				// `updataCount` of 5 gives a message showing 5.
				if (listDataModel.getListPageInfo().getStart() == 0 && ((ApiData.GetQA) qaEvent.data).updataCount > 0) {
					toastMessage = String.format("更新了%d条动态", ((ApiData.GetQA) qaEvent.data).updataCount);
				}
				if (moduleType == QAModuleType.TOPICQUESTION) {
					
					// Re-reads the channel row by topic id so the header counts and focus state
					// match the local table.
					NewsCh ch = NewsChTable.getNewsChFingByid(getArguments().getLong("QATopic_id", 0));
						
					bindFocusButton(headerView, ch);
				}

			}
		} else {
			// On failure the loading view offers retry, and the message includes the error text.
			loadingView.setStatusAsRetry();
			toastMessage = "加载失败! " + qaEvent.errorMsg;
		}
		// The message only shows if a refresh was running; otherwise it waits until the next event
		// clears it at the top of this method.
		if (ptrLayout.isRefreshing()) {
			ptrLayout.refreshComplete();
		}
	}

	
	@Override
	public void onPause() {
		// Unregisters here so events sent while the fragment is paused are not delivered to it.
		EventBus.getDefault().unregister(this);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registered after `super.onResume()`, matching the unregister in `onPause`.
		EventBus.getDefault().register(this);
	}
	
}
