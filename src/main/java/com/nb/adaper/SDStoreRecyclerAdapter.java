/*
 * Shows a list of SDList entries in a RecyclerView, picking one of three row layouts from each
 * entry's sd_type, plus a footer row that drives paging. getItemCount caps the visible rows at
 * max_count, and the row at index max_count - 1 is always the footer rather than an entry. Binding
 * the footer, once setFootViewText has been called, schedules a delayed callback that asks the
 * host through onLoadMore for more data, raises max_count by 10 and redraws. Rows owned by the
 * user show a status label and edit buttons that pass the entry to the ChangePopu callback or open
 * SupplyUpdateEditActivity, so the host must register its callbacks before rows are clicked.
 */
package com.nb.adaper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavano.R;
import com.nb.activity.SupplyUpdateEditActivity;
import com.nb.bean.SDList;
import com.nb.utils.GlideUtil;
import com.nb.utils.StringUtil;

import java.util.List;

public class SDStoreRecyclerAdapter extends RecyclerView.Adapter<SDStoreRecyclerAdapter.ViewHolder> {

    /**
     * Set only by setFootViewText; until then the footer row stays blank and never starts a load.
     */
    private Boolean isFootView = false;
    private String footViewText = "";
    private Context mContext;
    private List<SDList> mData;
    /**
     * Raised by 10 after each delayed load; with 25 entries the adapter shows 10 rows, then 20,
     * then 25, because getItemCount takes the smaller of max_count and the list size.
     */
    private int max_count = 10;//每次loadMore只能加载10个item
    /**
     * True from the moment a footer bind schedules a load until that load runs, so rebinding the
     * footer during the two-second wait does not queue a second load.
     */
    private boolean loadMorePending = false;
    /**
     * Entry whose edit button was pressed last; the same entry is passed straight to mChangePopu.
     */
    private SDList changeSD;
    private String zhuantai;
    private onLoadMore loadMore;
    private PopupWindow ChangePopupWindow;
    private ChangePopu mChangePopu;

    /**
     * View type codes returned by getItemViewType and passed on to ViewHolder so it knows which
     * layout's child views to look up.
     */
    private final int PRESELL_TYPE = 0;
    private final int SUPPLY_TYPE = 1;
    private final int DEMAND_TYPE = 2;

    /**
     * Footer view type, kept outside 0 to 2 so it cannot match an entry type.
     */
    private final int FOOT_TYPE = 1111;

    private OnItemClickListener mOnItemClickListener;

    /**
     * The list is kept by reference, not copied, so changes the caller makes to it appear on the
     * next redraw.
     */
    public SDStoreRecyclerAdapter(Context context, List<SDList> list) {
        this.mContext = context;
        this.mData = list;
    }

    /**
     * Replaces the backing list without notifying the RecyclerView, so the caller must trigger a
     * redraw for the new list to appear.
     */
    public void setDataList(List<SDList> list) {
        this.mData = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All four layouts are inflated on every call and only the one matching viewType is
        // returned; any type other than footer, presell or supply gets the demand layout.
        View presell_item_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.presell_list_item, parent, false);
        View supply_item_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.supply_list_item, parent, false);
        View demand_item_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.demand_list_item, parent, false);
        View foot_item_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.foot_view, parent, false);
        if (viewType == FOOT_TYPE) {
            return new ViewHolder(foot_item_view, FOOT_TYPE);
        } else if (viewType == PRESELL_TYPE) {
            return new ViewHolder(presell_item_view, PRESELL_TYPE);
        } else if (viewType == SUPPLY_TYPE) {
            return new ViewHolder(supply_item_view, SUPPLY_TYPE);
        } else {
            return new ViewHolder(demand_item_view, DEMAND_TYPE);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The footer position depends only on max_count, so with fewer entries than max_count (say
        // 7 with max_count 10) position 9 is never reached and no footer appears.
        if (position == max_count - 1) {
            return FOOT_TYPE;
        } else {
            SDList paramS = mData.get(position);
            // sd_type must be non-null here; anything other than booking or supply, including an
            // unknown value, becomes a demand row.
            if (paramS.sd_type.equals("booking")) { // 预售
                return PRESELL_TYPE;
            } else if (paramS.sd_type.equals("supply")) { //供
                return SUPPLY_TYPE;
            } else { // 求
                return DEMAND_TYPE;
            }
        }
    }

    @Override
    public int getItemCount() {
        // With max_count 10, 15 entries give 10 rows, the last of them the footer, while 4 entries
        // give 4 rows.
        return mData.size() < max_count ? mData.size() : max_count;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The footer row does nothing until setFootViewText has set isFootView.
        if (getItemViewType(position) == FOOT_TYPE) {
            if (!isFootView) {
                return;
            }
            // The text is refreshed on every footer bind, before the pending check, so a new
            // setFootViewText value shows even while a load is waiting.
            holder.tvFootView.setText(footViewText);
            if (loadMorePending) {
                return;
            }
            loadMorePending = true;
            // A bind of the footer row schedules one delayed load, two seconds later, on the
            // binding thread's looper, unless one is already pending.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cleared before calling out so the first footer bind after this load can
                    // schedule the next one.
                    loadMorePending = false;
                    if (loadMore != null) {
                        loadMore.onLoadMore();
                        // max_count grows only when a listener is set; without one the pending
                        // flag is cleared but the row count stays the same.
                        max_count = max_count + 10;
                        // A full refresh is needed because the footer moves to the new index
                        // max_count - 1 and the old footer slot becomes an entry row.
                        SDStoreRecyclerAdapter.this.notifyDataSetChanged();
                    }
                }
            }, 2000);
        } else {
            // Entry rows index mData directly; a null entry returns early and leaves the recycled
            // row showing whatever it was last bound to.
            final SDList paramS = mData.get(position);
            if (paramS == null) {
                return;
            }
            if (getItemViewType(position) == PRESELL_TYPE) {
                PresellItemView(holder, paramS);
            } else if (getItemViewType(position) == SUPPLY_TYPE) {
                SupplyItemView(holder, paramS);
            } else {
                DemandItemView(holder, paramS);
            }
        }
    }

    /**
     * Fills a presell row; the image, text fields and formatted publish and listing times come
     * straight from the entry.
     */
    private void PresellItemView(ViewHolder holder, final SDList paramS) {
        GlideUtil.setBackgroundImage(mContext, holder.presell_list_item_img, paramS.sd_image);
        holder.presell_list_item_title.setText(paramS.sd_title);
        holder.presell_list_item_price.setText(paramS.sd_price);
        holder.presell_list_item_addr.setText(paramS.sd_addr);
        holder.presell_list_item_time.setText(StringUtil.tsToHumanShortShort(paramS.sd_time));
        holder.presell_list_item_mtime.setText("上市时间:" + StringUtil.tsToHumanYYMMDD(paramS.sd_listTime));
        holder.presell_list_item_yuyue_num.setText(paramS.sd_num + "人已预约");

        // Owner-only block: the status maps sd_isType 0, 1 and 3 to offline, online and rejected,
        // any other non-empty value to under review, and an empty value to a blank label.
        if (paramS.sd_isMine) {
            holder.ismyinfo_ll.setVisibility(View.VISIBLE);
            String pstr = "";
            if (!StringUtil.isEmpty(paramS.sd_isType)) {
                if (paramS.sd_isType.equals("0")) {
                    pstr = "下线";
                } else if (paramS.sd_isType.equals("1")) {
                    pstr = "上线";
                } else if (paramS.sd_isType.equals("3")) {
                    pstr = "审核未通过";
                } else {
                    pstr = "审核中";
                }
            }
            holder.presell_zt.setText(pstr);
            // The listener is set on each bind so a recycled row reports its current entry; it
            // calls mChangePopu without a null check, so setChangePopu must be called first.
            holder.btn_change_presell_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeSD = paramS;
                    mChangePopu.changePopu(v, changeSD);

                }
            });
            // INVISIBLE rather than GONE keeps the button's space in the layout when switching is
            // not allowed.
            if (paramS.sd_switch) {
                holder.btn_change_presell_to_sd.setVisibility(View.VISIBLE);
                holder.btn_change_presell_to_sd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the edit screen for this entry, keyed by its id and type, using
                        // the adapter's context.
                        Intent intent = SupplyUpdateEditActivity.newIntent(mContext, paramS.sd_id, paramS.sd_type);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                holder.btn_change_presell_to_sd.setVisibility(View.INVISIBLE);
            }
        } else {
            // GONE removes the whole owner block, so rows for other users' entries take no space
            // for it.
            holder.ismyinfo_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Works like the presell row but without the listing time, booking count or switch button.
     */
    private void SupplyItemView(ViewHolder holder, final SDList paramS) {
        GlideUtil.setBackgroundImage(mContext, holder.supply_list_item_img, paramS.sd_image);
        holder.supply_list_item_title.setText(paramS.sd_title);
        holder.supply_list_item_price.setText(paramS.sd_price);
        holder.supply_list_item_addr.setText(paramS.sd_addr);
        holder.supply_list_item_time.setText(StringUtil.tsToHumanShortShort(paramS.sd_time));
        if (paramS.sd_isMine) {
            holder.ismyinfo_ll.setVisibility(View.VISIBLE);
            String pstr = "";
            if (!StringUtil.isEmpty(paramS.sd_isType)) {
                if (paramS.sd_isType.equals("0")) {
                    pstr = "下线";
                } else if (paramS.sd_isType.equals("1")) {
                    pstr = "上线";
                } else if (paramS.sd_isType.equals("3")) {
                    pstr = "审核未通过";
                } else {
                    pstr = "审核中";
                }
            }
            holder.supply_zt.setText(pstr);
            holder.btn_change_supply_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeSD = paramS;
                    mChangePopu.changePopu(v, changeSD);
                }
            });
        } else {
            holder.ismyinfo_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Demand rows have no image; otherwise the owner block works as in the other two row types.
     */
    private void DemandItemView(ViewHolder holder, final SDList paramS) {
        holder.demand_list_item_title.setText(paramS.sd_title);
        holder.demand_list_item_price.setText(paramS.sd_price);
        holder.demand_list_item_addr.setText(paramS.sd_addr);
        holder.demand_list_item_time.setText(StringUtil.tsToHumanShortShort(paramS.sd_time));
        if (paramS.sd_isMine) {
            holder.ismyinfo_ll.setVisibility(View.VISIBLE);
            String pstr = "";
            if (!StringUtil.isEmpty(paramS.sd_isType)) {
                if (paramS.sd_isType.equals("0")) {
                    pstr = "下线";
                } else if (paramS.sd_isType.equals("1")) {
                    pstr = "上线";
                } else if (paramS.sd_isType.equals("3")) {
                    pstr = "审核未通过";
                } else {
                    pstr = "审核中";
                }
            }
            holder.demand_zt.setText(pstr);
            holder.btn_change_demand_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeSD = paramS;
                    mChangePopu.changePopu(v, changeSD);
                }
            });
        } else {
            holder.ismyinfo_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the child views of one row; only the fields for its own view type are looked up, and
     * the rest stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvFootView;

        public ImageView presell_list_item_img; // 图片
        public TextView presell_list_item_title; // 标题
        public TextView presell_list_item_price; // 价格
        public TextView presell_list_item_addr; // 地址
        public TextView presell_list_item_time; // 发布时间
        public TextView presell_list_item_mtime;  // 上市时间
        public TextView presell_list_item_yuyue_num;// 预约数
        public TextView presell_zt; // 上架下架审核状态
        public TextView btn_change_presell_info; // 修改
        public TextView btn_change_presell_to_sd; //转换到即供即求
        public LinearLayout ismyinfo_ll; // 我的预售信息
        public LinearLayout btn_sdinfo; // 整行布局

        public ImageView supply_list_item_img;
        public TextView supply_list_item_title;
        public TextView supply_list_item_price;
        public TextView supply_list_item_addr;
        public TextView supply_list_item_time;
        public TextView supply_zt; // 我的供应 上线下线审核状态
        public TextView btn_change_supply_info; // 修改

        public TextView demand_list_item_title;
        public TextView demand_list_item_price;
        public TextView demand_list_item_addr;
        public TextView demand_list_item_time;
        public TextView demand_zt; //审核状态 （我的求购信息）
        public TextView btn_change_demand_info; // 修改

        /**
         * ViewType must match the layout that was inflated, since each branch looks up ids from
         * that layout.
         */
        public ViewHolder(View itemView, int ViewType) {
            super(itemView);
            if (ViewType == PRESELL_TYPE) {
                presell_list_item_img = itemView.findViewById(R.id.presell_list_item_img);
                presell_list_item_title = itemView.findViewById(R.id.presell_list_item_title);
                presell_list_item_price = itemView.findViewById(R.id.presell_list_item_price);
                presell_list_item_addr = itemView.findViewById(R.id.presell_list_item_addr);
                presell_list_item_time = itemView.findViewById(R.id.presell_list_item_time);
                presell_list_item_mtime = itemView.findViewById(R.id.presell_list_item_mtime);
                presell_list_item_yuyue_num = itemView.findViewById(R.id.presell_list_item_yuyue_num);
                presell_zt = itemView.findViewById(R.id.presell_zt);
                btn_change_presell_info = itemView.findViewById(R.id.btn_change_presell_info);
                btn_change_presell_to_sd = itemView.findViewById(R.id.btn_change_presell_to_sd);
                ismyinfo_ll = itemView.findViewById(R.id.ismyinfo_ll);
                btn_sdinfo = itemView.findViewById(R.id.btn_sdinfo);
                itemView.setOnClickListener(this);
            } else if (ViewType == SUPPLY_TYPE) {
                supply_list_item_img = itemView.findViewById(R.id.supply_list_item_img);
                supply_list_item_title = itemView.findViewById(R.id.supply_list_item_title);
                supply_list_item_price = itemView.findViewById(R.id.supply_list_item_price);
                supply_list_item_addr = itemView.findViewById(R.id.supply_list_item_addr);
                supply_list_item_time = itemView.findViewById(R.id.supply_list_item_time);
                ismyinfo_ll = itemView.findViewById(R.id.ismyinfo_ll);
                supply_zt = itemView.findViewById(R.id.supply_zt);
                btn_change_supply_info = itemView.findViewById(R.id.btn_change_supply_info);
                btn_sdinfo = itemView.findViewById(R.id.btn_sdinfo);
                itemView.setOnClickListener(this);
            } else if (ViewType == DEMAND_TYPE) {
                demand_list_item_title = itemView.findViewById(R.id.demand_list_item_title);
                demand_list_item_price = itemView.findViewById(R.id.demand_list_item_price);
                demand_list_item_addr = itemView.findViewById(R.id.demand_list_item_addr);
                demand_list_item_time = itemView.findViewById(R.id.demand_list_item_time);
                ismyinfo_ll = itemView.findViewById(R.id.ismyinfo_ll);
                demand_zt = itemView.findViewById(R.id.demand_zt);
                btn_change_demand_info = itemView.findViewById(R.id.btn_change_demand_info);
                btn_sdinfo = itemView.findViewById(R.id.btn_sdinfo);
                itemView.setOnClickListener(this);
            } else if (ViewType == FOOT_TYPE) {
                // The footer layout's root must itself be a TextView for this cast to work; footer
                // rows get no click listener.
                tvFootView = (TextView) itemView;
            }

        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v);
            }
        }
    }

    /*
    *  footView载入
    * */
    public void setFootViewText(String tvFootViewText) {
        // Also arms loading: the next footer bind after this call schedules onLoadMore.
        isFootView = true;
        footViewText = tvFootViewText;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view);
    }

    public void setChangePopu(ChangePopu p) {
        this.mChangePopu = p;
    }

    public interface ChangePopu {
        public void changePopu(View v, SDList paramS);
    }

    public void setonLoadMore(onLoadMore o) {
        this.loadMore = o;
    }

    public interface onLoadMore {
        public void onLoadMore();
    }

}
