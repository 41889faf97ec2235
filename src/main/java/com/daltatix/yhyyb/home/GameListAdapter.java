/*
 * A RecyclerView adapter for game list items with load-more support that tracks one item playing
 * its video. Scroll code passes the visible adapter range to changePlayPos, which removes the
 * header count to get data indices. It then marks the first playable item as playing and clears
 * the previous one through stopLastPlayPos, and prePlayPosition holds that data index. clearData
 * and resetData stop playback before replacing the list, and convert binds each row through
 * GameItemBinder with the shared MediaController.
 */
package com.daltatix.yhyyb.home;

import android.view.View;
import android.widget.MediaController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lanmelor.GameInfo2;
import com.lanmelor.GameItemBinder;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.lanmelor.Logger2;
import com.lanmelor.StringLookup;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.databinding.ItemGameBinding;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends BaseQuickAdapter<GameInfo2, BaseViewHolder> implements LoadMoreModule {

    /**
     * Data index of the item currently marked as playing, or -1 when none is. It is not an adapter
     * position, which also counts headers.
     */
    private int prePlayPosition = -1;

    private final MediaController mediaController;

    public GameListAdapter(MediaController mediaController) {
        super(R.layout.item_game_list);
        this.mediaController = mediaController;
    }

    public GameListAdapter(@Nullable List<GameInfo2> data, MediaController mediaController) {
        super(R.layout.item_game_list, data);
        this.mediaController = mediaController;
    }

    /**
     * Clears the flag on the playing item, refreshes its row and resets the index to -1; an index
     * outside the current list is left as it is.
     */
    private void stopLastPlayPos() {
        List<GameInfo2> dataList = getData();
        if (prePlayPosition >= 0 && prePlayPosition < dataList.size()) {
            dataList.get(prePlayPosition).isPlaying = false;
            updateItemChanged(prePlayPosition);
            prePlayPosition = -1;
        }
    }

    private void updateItemChanged(int position) {
        // Adds the header count because notifyItemChanged takes an adapter position, while callers
        // pass data indices.
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    public void addListData(List<GameInfo2> games) {
        // Null or empty batches are ignored, so a load-more with no results leaves the list
        // untouched.
        if (games == null || games.isEmpty())
            return;
        addData(games);
    }

    /**
     * Example: with one header, a visible range of 0 to 5 and three items, first becomes -1 and is
     * clamped to 0, and last becomes 4 and is clamped to 2, so items 0 to 2 are scanned.
     */
    public void changePlayPos(int firstVisiblePosition, int lastVisiblePosition) {
        Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText("") + firstVisiblePosition + StringLookup.lookupText("") + lastVisiblePosition+ StringLookup.lookupText("") + prePlayPosition);
        List<GameInfo2> dataList = getData();
        if (dataList.isEmpty()) {
            Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText(""));
            return;
        }
        firstVisiblePosition = firstVisiblePosition - getHeaderLayoutCount();
        if (firstVisiblePosition < 0) {
            firstVisiblePosition = 0;
        }
        lastVisiblePosition = lastVisiblePosition - getHeaderLayoutCount();
        if (lastVisiblePosition > dataList.size() - 1) {
            lastVisiblePosition = dataList.size() - 1;
        } else if (lastVisiblePosition < 0) {
            lastVisiblePosition = 0;
        }
        boolean isFindPlayContent = false;
        Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText("") +
                firstVisiblePosition + StringLookup.lookupText("") +
                lastVisiblePosition);
        // Only the first playable item in range is chosen; the break ends the scan there.
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            GameInfo2 contentInfo = dataList.get(i);
            if (contentInfo.canPlay()) {
                // 切换播放位置
                if (i != prePlayPosition) {
                    // 开始播放
                    contentInfo.isPlaying = true;
                    updateItemChanged(i);
                    Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText("") + i);
                    // 避免重复刷新播放，如果已经播放，就不再停止播放。
                    if (prePlayPosition >= 0) {
                        // 停止上一个播放
                        stopLastPlayPos();
                        Logger2.log(StringLookup.lookupText(""), StringLookup.lookupText("") + prePlayPosition);
                    }
                    // Assigned only after stopLastPlayPos, which needs the old index to clear the
                    // previous item and resets the field to -1 itself.
                    prePlayPosition = i;
                }
                // When the first playable item is already the playing one, nothing is refreshed
                // and playback goes on.
                isFindPlayContent = true;
                break;
            }
        }
        // 没有找到播放位置，停止播放
        if (!isFindPlayContent && prePlayPosition >= 0) {
            stopLastPlayPos();
            prePlayPosition = -1;
        }
    }

    public void clearData() {
        // Stops playback first, so the flag is cleared while the index still points into the old
        // list.
        if (prePlayPosition >= 0) {
            stopLastPlayPos();
        }
        setNewInstance(new ArrayList<>());
    }

    public int getDataSize() {
        return getData().size();
    }

    public void resetData(List<GameInfo2> games) {
        // Playback stops even when the new list is null or empty; in that case the old items stay
        // in place.
        if (prePlayPosition >= 0) {
            stopLastPlayPos();
        }
        if (games == null || games.isEmpty())
            return;
        setNewInstance(games);
    }

    @NonNull
    @Override
    public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
        // Supplies the load-more module that BaseQuickAdapter attaches because this class
        // implements LoadMoreModule.
        return new BaseLoadMoreModule(baseQuickAdapter);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, GameInfo2 game) {
        // getViewOrNull returns null when the row layout lacks this view, and such rows are left
        // unbound.
        View adLayout = holder.getViewOrNull(R.id.guide_item_game);
        if (adLayout != null) {
            ItemGameBinding binding = ItemGameBinding.bind(adLayout);
            // The layout position minus the header count gives the data index that the binder
            // receives.
            GameItemBinder.bindWithClick(holder.getLayoutPosition() - getHeaderLayoutCount(), binding, game, mediaController, null);
        }
    }
}
