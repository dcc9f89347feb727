/*
 * List adapter for company entries. Each row shows the title, an image loaded through GlideUtil,
 * and a focus icon whose drawable depends on is_friend. The adapter itself is the click listener
 * for every row's focus icon, and a tap only shows a short toast.
 */
package com.nb.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavano.R;
import com.nb.bean.CompanyList;
import com.nb.utils.GlideUtil;
import com.nb.utils.Tst;

import java.util.ArrayList;
import java.util.List;

public class CompanyAdaper extends BaseAdapter implements View.OnClickListener {
    private List<CompanyList> companies;
    private LayoutInflater inflater;
    private Context context;

    public CompanyAdaper(Context context, List<CompanyList> companies) {
        // The constructor copies the given list, and null becomes an empty list. setDataList
        // stores the caller's list itself.
        companies = companies == null ? new ArrayList<CompanyList>() : new ArrayList<CompanyList>(companies);
        this.inflater = LayoutInflater.from(context);
        this.companies = companies;
        this.context = context;
    }



    public int getCount() {
        return companies.size();
    }

    public Object getItem(int position) {
        return companies.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            // A view is inflated only when none is recycled. Otherwise the holder comes from the
            // view tag.
            convertView = inflater.inflate(R.layout.company_top_list, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.company_image);
            holder.focusView = (ImageView) convertView.findViewById(R.id.company_focus);
            holder.nameView = (TextView) convertView.findViewById(R.id.company_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CompanyList company = (CompanyList) getItem(position);
        holder.nameView.setText(company.title);
        GlideUtil.loadImage(context, holder.imageView, company.image);

        // Both branches set the icon, because a recycled row may show another company's state.
        if (company.is_friend) {
            holder.focusView.setImageResource(R.drawable.focused);
        } else {
            holder.focusView.setImageResource(R.drawable.focus);
        }
        // The row's company is kept as the icon's tag and in the holder, but onClick reads only
        // the view id.
        holder.focusView.setTag(company);
        holder.focusView.setOnClickListener(this);
        holder.company = (CompanyList) holder.focusView.getTag();
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the focus icon id is handled. Any other id does nothing.
        switch (v.getId()) {
            case R.id.company_focus:
                Tst.showShort(context, "功能未完善");
                break;
        }
    }

    /**
     * Only swaps the list reference. The caller must call notifyDataSetChanged for the change to
     * show.
     */
    public void setDataList(List<CompanyList> companies) {
        this.companies = companies;
    }

    static class ViewHolder {
        private ImageView imageView;
        private TextView nameView;
        private ImageView focusView;
        private CompanyList company;
    }
}
