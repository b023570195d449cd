/*
 * Adapts one page of faces to a grid, with one cell per face followed by a final delete cell.
 * getView inflates a new cell on every call. The last cell shows the delete icon, and every other
 * cell loads its face image through Glide, using the resource id that EmotionHelper maps from the
 * face name.
 */
package com.galmeto.emoji;

import com.talbevia.live.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galmeto.emoji.bean.FaceModel;

import java.util.List;

/*************************************
 * 表情网格适配器，最后一格为删除键
 */
class EmotionAdapter extends BaseAdapter {

    private Context context;
    private List<FaceModel> faces;

    @Override
    public Object getItem(int position) {
        return getFace(position);
    }

    public EmotionAdapter(Context context, List<FaceModel> faces) {
        this.context = context;
        this.faces = faces;
    }

    @Override
    public int getCount() {
        // The extra cell is the delete key, so an empty list still gives one cell.
        return faces.size() + 1;
    }

    public FaceModel getFace(int position) {
        // The delete cell has no face, so both getFace and getItem return null there.
        if (position == getCount() - 1) {
            return null;
        }
        return faces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a fresh cell.
        View convertView1 = LayoutInflater.from(context).inflate(R.layout.emoji_item, null);

        ImageView imgEmoji = (ImageView) convertView1.findViewById(R.id.imgEmoji);
        if (position == getCount() - 1) {
            imgEmoji.setImageResource(R.drawable.btn_room_face_del);
        } else {
            int resId = EmotionHelper.getInstance().getResourceId(getFace(position).getName());
            Glide.with(imgEmoji.getContext()).load(Integer.valueOf(resId)).into(imgEmoji);
        }
        return convertView1;
    }
}
