/*
 * Binds offer rows to list items for one of two tabs, chosen by mode: 0 for the summary list and 1
 * for the deep list. Each getView call reads the row map at that position from the list passed to
 * the constructor, so callers must call notifyDataSetChanged after changing that list. Row views
 * come from the activity's createListItemView and are recycled through an OfferViewHolder kept in
 * the view's tag.
 */
package com.talmetec.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class OfferListAdapter extends BaseAdapter
{
    final BctqwvNativeActivity activity;
    private Context context;
    private ImageLoader imageLoader;
    private List items;
    private int mode;

    public OfferListAdapter(BctqwvNativeActivity activity, List items, Context context, int mode)
    {
        super();
        this.activity = activity;
        this.context = context;
        this.items = items;
        this.mode = mode;
        imageLoader = ImageLoader.getInstance(context);
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int position)
    {
        // Returns the position itself rather than the row map; row data is read straight from the
        // list.
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    @SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent)
    {
        OfferViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is built and its
        // child views are looked up once. Recycled rows reuse the holder stored in their tag.
        if (convertView == null)
        {
            convertView = this.activity.createListItemView(context);
            holder = new OfferViewHolder(activity);
            // These fixed numeric IDs must match the IDs of the views in the row built by
            // createListItemView.
            holder.icon = (ImageView)convertView.findViewById(625358);
            holder.title = (TextView)convertView.findViewById(625359);
            holder.cornerBadge = (ImageView)convertView.findViewById(625360);
            holder.arrow = (ImageView)convertView.findViewById(625361);
            holder.count = (TextView)convertView.findViewById(625368);
            holder.money = (TextView)convertView.findViewById(625369);
            holder.downloads = (TextView)convertView.findViewById(625364);
            holder.size = (TextView)convertView.findViewById(625365);
            holder.desc = (TextView)convertView.findViewById(625366);
            convertView.setTag(holder);
        }
        else
        {
            holder = (OfferViewHolder)convertView.getTag();
        }

        HashMap<String, String> item = (HashMap<String,String>)items.get(position);
        imageLoader.display(item.get("icon"), holder.icon, false);
        holder.title.setText(item.get("name"));
        holder.desc.setText(item.get("text"));

        // The count shown depends on the tab: total_number in mode 0 and number in mode 1.
        if (mode == 0)
        {
            holder.count.setText(item.get("total_number"));
        }
        else if (mode == 1)
        {
            holder.count.setText(item.get("number"));
        }

        holder.money.setText(item.get("money"));
        holder.size.setText(item.get("size"));

        if (mode == 0)
        {
            holder.downloads.setText(AppUtils.formatPeopleCount(item.get("all_down_count")) + "下载");
        }
        else
        {
            holder.downloads.setText(AppUtils.formatPeopleCount(item.get("all_down_count")) + "下载");
        }

        String cate = item.get("cate");
        // In mode 0 the corner badge is shown with the register image for the category 注册 and
        // hidden for 试用; mode 1 hides it for every row.
        if (mode == 0)
        {
            holder.cornerBadge.setVisibility(View.VISIBLE);
            if (cate.equals("注册"))
            {
                holder.cornerBadge.setVisibility(View.VISIBLE);
                holder.cornerBadge.setImageBitmap(this.activity.getBmpFromAsset("gd_register.png"));
            }
            else if (cate.equals("试用"))
            {
                holder.cornerBadge.setVisibility(View.GONE);
            }
        }
        else if (mode == 1)
        {
            holder.cornerBadge.setVisibility(View.GONE);
        }

        return convertView;
    }
}
