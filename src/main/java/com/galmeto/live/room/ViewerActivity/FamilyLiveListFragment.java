/*
 * Shows a foldable side list of the family's other lives under a "name Lv.level" title, and
 * reports taps to the caller. Data can arrive through newInstance before any view exists, so
 * setLives only stores it and bindTitle and the adapter pick it up once onCreateView runs.
 * updateData and reset change the stored list later and refresh whatever views exist. Taps on the
 * title toggle the list and report onListShow/onListHide, a tap on a row hands that live to
 * onEnterRoom, and "refresh" only calls the OnRefreshListener, which must supply new data through
 * updateData.
 */
package com.galmeto.live.room.ViewerActivity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.live.R;
import com.quararen.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The side list of the other lives of the anchor's family (the family's name and level above): a tap
 * on a live goes to that room; the title folds the list in and out; "refresh" asks for the list again.
 */
public class FamilyLiveListFragment extends Fragment {
    private final List<LiveModel> lives = new ArrayList<>();
    private String familyName;
    private String familyLevel;
    private LiveModel currentLive;
    private IFamilyEntenRoom familyEntenListener;
    private OnRefreshListener onRefreshListener;
    private TextView titleView;
    private RecyclerView listView;
    private View rootView;
    private LiveAdapter adapter;
    /**
     * Starts true, so the first title tap hides the list.
     */
    private boolean listShown = true;

    public static FamilyLiveListFragment newInstance(ArrayList<LiveModel> familyList, String familyName, LiveModel liveModel, String familyLevel) {
        FamilyLiveListFragment fragment = new FamilyLiveListFragment();
        fragment.setLives(familyList, familyName, liveModel, familyLevel);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_family_live_list, container, false);
        titleView = rootView.findViewById(R.id.tvFamilyTitle);
        listView = rootView.findViewById(R.id.rvFamilyLives);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new LiveAdapter();
        listView.setAdapter(adapter);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listShown) {
                    hideList();
                } else {
                    showList();
                }
            }
        });
        rootView.findViewById(R.id.tvFamilyRefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            }
        });
        // Needed because newInstance stores the name and level before the title view exists, and
        // bindTitle skips its work while titleView is null.
        bindTitle();
        return rootView;
    }

    /**
     * Rebuilds lives from list, dropping every entry whose avRoomId equals the current live's. The
     * room being watched is therefore never offered. For example, rooms A, B and C with live B
     * give the list A, C. A null list leaves it empty, and a null live keeps every entry.
     */
    private void setLives(List<LiveModel> list, String name, LiveModel live, String level) {
        lives.clear();
        if (list != null) {
            for (LiveModel model : list) {
                if (live == null || !model.getAvRoomId().equals(live.getAvRoomId())) {
                    lives.add(model);
                }
            }
        }
        familyName = name;
        familyLevel = level;
        currentLive = live;
    }

    private void bindTitle() {
        if (titleView != null) {
            // Absent parts become empty. Name "Star" with level "5" gives "Star Lv.5", level null
            // gives "Star", and both null give "".
            titleView.setText((familyName == null ? "" : familyName) + (familyLevel == null ? "" : " Lv." + familyLevel));
        }
    }

    /**
     * refresh only decides whether the list jumps back to the top. The new data, title and adapter
     * update are applied either way.
     */
    public void updateData(ArrayList<LiveModel> familyList, String name, LiveModel liveModel, String level, boolean refresh) {
        setLives(familyList, name, liveModel, level);
        bindTitle();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (refresh && listView != null) {
            listView.scrollToPosition(0);
        }
    }

    public void showList() {
        listShown = true;
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
        if (familyEntenListener != null) {
            familyEntenListener.onListShow();
        }
    }

    public void hideList() {
        listShown = false;
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (familyEntenListener != null) {
            familyEntenListener.onListHide();
        }
    }

    /** Empties the list (the room changes). */
    public void reset() {
        // The title, name and level are left as they were. Only the rows are cleared until
        // updateData supplies new ones.
        lives.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setFamilyEntenListener(IFamilyEntenRoom listener) {
        this.familyEntenListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public interface IFamilyEntenRoom {
        void onEnterRoom(LiveModel liveModel);

        void onListShow();

        void onListHide();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    private class LiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_live, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final LiveModel model = lives.get(position);
            ImageView head = holder.itemView.findViewById(R.id.ivFamilyLiveHead);
            TextView name = holder.itemView.findViewById(R.id.tvFamilyLiveName);
            if (model.getHost() != null) {
                name.setText(model.getHost().getUsername());
                ImageLoader.with(head).setUrl(model.getHost().getAvatar()).setTransformation(new CircleCrop()).into(head);
            } else {
                name.setText("");
                // Clearing cancels any avatar load still pending for this recycled row, so an
                // earlier row's image cannot land on top of the default picture.
                Glide.with(head).clear(head);
                head.setImageResource(R.drawable.default_circle_small);
            }
            // The listener is set on every bind and captures this position's model, so a recycled
            // row reports the live it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (familyEntenListener != null) {
                        familyEntenListener.onEnterRoom(model);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return lives.size();
        }
    }
}
