/*
 * Builds one page per room from roomList, showing the room's cover unless it is a placeholder.
 * Each page's view id is set to its position. getItemPosition always answers POSITION_NONE, so
 * every page is destroyed and rebuilt on notifyDataSetChanged, which setRoomList calls. The ids
 * therefore always match the current positions.
 */
package com.galmeto.live.room.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galmeto.base.bean.LiveModel;
import com.galmeto.live.R;
import com.quararen.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * The pages of the viewer's vertical room pager: one per room, showing its cover until the room's
 * container is moved in. A page's view id is its position, which the pager's transformer reads.
 */
public class PagerAdapter extends android.support.v4.view.PagerAdapter {
    private ArrayList<LiveModel> roomList;

    public PagerAdapter(ArrayList<LiveModel> roomList) {
        this.roomList = roomList;
    }

    public void setRoomList(ArrayList<LiveModel> roomList) {
        this.roomList = roomList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return roomList == null ? 0 : roomList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_room_page, container, false);
        page.setId(position);
        LiveModel model = roomList.get(position);
        ImageView cover = page.findViewById(R.id.ivRoomPageCover);
        // Placeholder rooms get no cover load, so their page keeps the layout's default image.
        if (!model.isPlaceholder()) {
            ImageLoader.with(cover).setUrl(model.getCover()).into(cover);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
