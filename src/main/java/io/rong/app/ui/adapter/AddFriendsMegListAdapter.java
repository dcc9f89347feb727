/*
 * Lists incoming friend requests and lets the user accept one. A tap only sends
 * WeplantApi.acceptAddFriend; the row turns to its added state when the reply is passed to
 * Refresh. Row views are recycled, with their child views kept in a ViewHolder in each view's tag.
 */
package io.rong.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nb.bean.AddFriendsMegList;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.GlideUtil;
import com.nb.utils.WeplantApi;
import com.quavano.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Incoming friend requests: sender, note, and an accept button until the request is accepted.
 */
public class AddFriendsMegListAdapter extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater mInflater;
    private List<AddFriendsMegList> mDatas;

    public AddFriendsMegListAdapter(Context context, List<AddFriendsMegList> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount and getItem never meet null.
        mDatas = datas == null ? new ArrayList<AddFriendsMegList>() : datas;
    }

    /**
     * Stores the caller's list itself; the caller calls notifyDataSetChanged afterwards.
     */
    public void setDataList(List<AddFriendsMegList> datas) {
        mDatas = datas == null ? new ArrayList<AddFriendsMegList>() : datas;
    }

    /**
     * Marks the accepted request (the reply's meg.uid) as accepted and redraws.
     */
    public void Refresh(ApiHttpEvent.AcceptAddFriend event) {
        // A reply without data or meg changes nothing and does not redraw.
        if (event.data == null || event.data.meg == null) {
            return;
        }
        // Every row with the reply's uid is marked, so several requests from one sender all turn
        // to added.
        for (AddFriendsMegList item : mDatas) {
            if (item.uid == event.data.meg.uid) {
                item.isaccept = true;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public AddFriendsMegList getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id says nothing about which request a row holds after the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when there is none to recycle; otherwise the holder in its tag
        // saves the findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.add_friends_meg_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.add_friends_meg_user_image);
            holder.name = (TextView) convertView.findViewById(R.id.add_friends_meg_user_name);
            holder.vmeg = (TextView) convertView.findViewById(R.id.add_friends_meg_vmeg);
            holder.accept = (TextView) convertView.findViewById(R.id.add_friends_meg_isaccept);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AddFriendsMegList item = getItem(position);
        GlideUtil.setImageByUrl(mContext, holder.image, item.uimage);
        holder.name.setText(item.uname);
        holder.vmeg.setText(item.vmeg);
        if (item.isaccept) {
            holder.accept.setText("已添加");
            holder.accept.setBackgroundResource(R.drawable.tag_style);
            // The listener is cleared because a recycled view may still carry the accept listener
            // of a pending row it showed before.
            holder.accept.setOnClickListener(null);
        } else {
            holder.accept.setText("接受");
            holder.accept.setBackgroundResource(R.drawable.focus_button);
            // The row's item is captured when the view is bound, so the click accepts the request
            // this row is showing.
            holder.accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the request is sent here; the row keeps showing 接受 until Refresh gets
                    // the reply.
                    WeplantApi.getInstance().acceptAddFriend(item.uid);
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        TextView name;
        TextView vmeg;
        TextView accept;
    }
}
