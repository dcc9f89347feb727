package io.rong.app.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quavano.R;
import com.nb.bean.AddPhoneContacts;
import com.nb.common.UiCommon;
import com.nb.utils.GlideUtil;
import com.nb.utils.WeplantApi;
import com.nb.utils.Tst;

import io.rong.app.model.PhoneContactsSectionIndexer;
import com.nb.adaper.PinnedHeaderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups contacts into pinned-header sections keyed by getSearchKey(); the header views come from
 * de_item_friend_index and the rows from add_friends_meg_item.
 */
public class PhoneContactsAdapter extends PinnedHeaderAdapter<AddPhoneContacts> implements
        Filterable {

    private ArrayList<View> mViewList;
    private LayoutInflater mInflater;

    private List<AddPhoneContacts> mDatas;

    Context mContext;

    public PhoneContactsAdapter(Context context, List<AddPhoneContacts> phoneContacts) {
        super(context);

        setAdapterData(phoneContacts);

        mViewList = new ArrayList<>();

        // Keeps its own copy of the list, while setDataList stores the caller's list directly.
        List<AddPhoneContacts> datas = phoneContacts == null ? new ArrayList<AddPhoneContacts>()
                : new ArrayList<>(phoneContacts);
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        mContext = context;

    }

    /**
     * 根据首字母排列数据
     */
    public void setAdapterData(List<AddPhoneContacts> lists) {

        // Maps each search key to its section's index in sectionList. Sections follow the order in
        // which keys first appear and are not sorted.
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();

        List<List<AddPhoneContacts>> sectionList = new ArrayList<List<AddPhoneContacts>>();

        for (AddPhoneContacts items : lists) {
            int searchKey = items.getSearchKey();         //找到是字符串以第一个字符开头
            if (map.containsKey(searchKey))        //判断字符串首字母是否已经被添加 到要显示的总数据集list列表中
            {
                //如果条件成立说明需要添加的数据属于区段分类内部的数据，所以不能增加到总数据集的Section的区段分类容器内可以直接往里添加数据
                int index_position = map.get(searchKey); // 得到其所在索引位置的总数据集下的区段分类容器
                // The map only holds indices of sections already added, so this check always
                // passes.
                if (index_position <= sectionList.size() - 1)     //对区段分类索引进行检查，防止出现列表索引溢出的异常
                {
                    sectionList.get(index_position).add(items);
                }
            } else   //表明首字母的区段分类对象还未被创建，需要在总数据集新建一个区段分类容器对象
            {
                List<AddPhoneContacts> new_section = new ArrayList<AddPhoneContacts>(); //新区段分类容器对象创建

                sectionList.add(new_section); //先将区段典范容器添加到总数据集中

                // The new section is always last. For example, the third distinct key gets index
                // 2.
                int position = sectionList.size() - 1;    //得到区段分类容器在总数据集中的索引

                sectionList.get(position).add(items); //将数据本身加入到新创建的区段分类容器中


                // Later contacts with the same key join this section, so no section is ever empty.
                map.put(searchKey, position);
            }

        }

        //所有数据添加处理完成，将数据设置到数据集中
        updateCollection(sectionList);

    }

    public void setDataList(List<AddPhoneContacts> datas) {
        mDatas = datas;
        setAdapterData(datas);

    }

    @Override
    protected void bindView(View view, int section,
                            List<AddPhoneContacts> aLists, int position) {

        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        final AddPhoneContacts lists = aLists.get(position);

        GlideUtil.setImageByUrl(mContext, viewHolder.image, lists.image);
        viewHolder.phonename.setText(lists.phonename);
        viewHolder.nbname.setText(lists.nbname);

        // uid and tel are captured here, but the listeners below read them from lists directly.
        final long uid = lists.uid;
        final String tel = lists.tel;
        // A value of 2 shows the added tag, 1 shows an add button that opens the friend request
        // screen, and any other value shows an invite button.
        if (lists.isfriend == 2) {

            viewHolder.isfriend.setText("已添加");
            viewHolder.isfriend.setTextColor(view.getResources().getColor(
                    R.color.white));
            viewHolder.isfriend.setBackgroundResource(R.drawable.tag_style);
            viewHolder.isfriend.setOnClickListener(null);

        } else if (lists.isfriend == 1) {

            viewHolder.isfriend.setText("添加");
            viewHolder.isfriend.setTextColor(view.getResources().getColor(
                    R.color.white));
            viewHolder.isfriend.setBackgroundResource(R.drawable.focus_button);
            viewHolder.isfriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mContext.startActivity(UiCommon.newIntentAddFriendsVerify(mContext, lists.uid));

                }
            });
        } else {

            // This replaces the nbname text set above.
            viewHolder.nbname.setText("TA还没有爱农帮账号哦");
            viewHolder.isfriend.setText("邀请ta");
            viewHolder.isfriend.setTextColor(view.getResources().getColor(
                    R.color.topic_tag));
            viewHolder.isfriend.setBackgroundResource(R.drawable.blue_button);

            viewHolder.isfriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The invited state lives only on the view's text. The same click does not
                    // send a second invite, but a rebind resets the label to the invite text.
                    if (viewHolder.isfriend.getText().equals("邀请ta")) {
                        viewHolder.isfriend.setText("已邀请");
                        viewHolder.isfriend.setTextColor(v.getResources().getColor(
                                R.color.white));
                        viewHolder.isfriend
                                .setBackgroundResource(R.drawable.tag_style);
                        Tst.showShort(mContext, "已经邀请ta，请耐心等待！");
                        WeplantApi.getInstance().inviteFriend(lists.tel, "invite");

                    } else {
                        Tst.showShort(mContext, "已经邀请ta，请耐心等待！");
                    }

                }
            });


        }

    }


    @Override
    protected void bindView(View v, int partition, AddPhoneContacts item) {

    }

    @Override
    protected View newView(Context context, int partition, ViewGroup view) {
        return view;
    }

    @Override
    protected View newHeaderView(Context context, int partition,
                                 List<AddPhoneContacts> aLists, ViewGroup parent) {
        // The TextView is stored as the tag so bindHeaderView can skip findViewById.
        View view = mInflater.inflate(
                R.layout.de_item_friend_index,
                parent, false);
        TextView textView = (TextView) view
                .findViewById(R.id.index);
        view.setTag(textView);
        return view;
    }

    @Override
    protected void bindHeaderView(View v, int partition,
                                  List<AddPhoneContacts> aLists) {
        TextView textView = (TextView) v.getTag();
        if (textView != null)

            textView.setText(String.valueOf(aLists.get(0).getSearchKey()));


    }

    @Override
    protected SectionIndexer updateIndexer(
            Partition<AddPhoneContacts>[] partitions) {
        PhoneContactsSectionIndexer indexer = new PhoneContactsSectionIndexer(partitions);
        return indexer;
    }

    @Override
    public void configurePinnedHeader(View v, int position, int alpha) {
        // Views are looked up once and cached in the tag on the first call.
        PinnedHeaderCache cache = (PinnedHeaderCache) v.getTag();
        if (cache == null) {
            cache = new PinnedHeaderCache();
            cache.titleView = (TextView) v.findViewById(R.id.index);
            cache.textColor = cache.titleView.getTextColors();
            cache.background = v.getBackground();
            v.setTag(cache);
        }
        int section = getSectionForPosition(position);
        // A section of -1 leaves the previous title in place.
        if (section != -1) {
            if (section == 0) {
                cache.titleView.setText((String) getSectionIndexer().getSections()[0]);
            } else {
                if (section > 0) {
                    // The cast requires the indexer's sections array to hold Strings.
                    String title = (String) getSectionIndexer().getSections()[section];
                    cache.titleView.setText(title);
                }
            }
        }

    }


    @Override
    public Filter getFilter() {
        return null;
    }

    class PinnedHeaderCache {
        TextView titleView;
        ColorStateList textColor;
        Drawable background;
    }

    public void destroy() {

        if (mViewList != null) {
            mViewList.clear();
            mViewList = null;
        }

    }

    static class ViewHolder {
        private ImageView image;
        private TextView phonename;
        private TextView nbname;
        TextView isfriend;
    }

    @Override
    protected View newView(Context context, int partition,
                           List<AddPhoneContacts> aLists, int partitionPosition, ViewGroup parent) {
        // The view is inflated with no parent, so no LayoutParams come from the list.
        View view = mInflater.inflate(R.layout.add_friends_meg_item, null);

        ViewHolder obj = new ViewHolder();


        obj.image = (ImageView) view
                .findViewById(R.id.add_friends_meg_user_image);
        obj.phonename = (TextView) view
                .findViewById(R.id.add_friends_meg_user_name);
        obj.nbname = (TextView) view.findViewById(R.id.add_friends_meg_vmeg);
        obj.isfriend = (TextView) view.findViewById(R.id.add_friends_meg_isaccept);

        view.setTag(obj);

        // Each row view is recorded once so destroy() can drop the references.
        if (mViewList != null && !mViewList.contains(view)) {
            mViewList.add(view);
        }

        return view;
    }


}
