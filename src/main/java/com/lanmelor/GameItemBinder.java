/*
 * Fills a recycled game list row from a GameInfo2: cover or looping video, name, tag badges,
 * column, amount, comment, player text and four avatar slots. The public bind methods all funnel
 * into bindItem, differing only in the position used for logging and whether tags are shown.
 * bindWithClick also installs a click handler that opens or launches the game, reports an
 * analytics event and then forwards to the caller's listener. Playback is torn down on every bind
 * that does not autoplay, so a reused row stops an earlier item's clip.
 */
package com.lanmelor;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;

import com.blankj.utilcode.util.ClickUtils;
import com.bumptech.glide.Glide;
import com.sollenia.lxjihe.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.daltatix.yhyyb.databinding.ItemGameBinding;
import com.daltatix.yhyyb.utils.WanUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 游戏列表项视图绑定工具
 */
public class GameItemBinder {

    /**
     * 绑定游戏数据并设置点击事件
     */
    public static void bindWithClick(int position, ItemGameBinding binding, GameInfo2 gameInfo, MediaController mc, View.OnClickListener listener) {
        final Context context = binding.getRoot().getContext();
        bindItem(position, binding, gameInfo, mc, true);

        // This listener is replaced by the lambda set next, which calls it at its end instead, so
        // the caller's handler runs after navigation and reporting.
        binding.getRoot().setOnClickListener(listener);

        // 设置根视图点击事件
        binding.getRoot().setOnClickListener(v -> {
            // This initial value is what the page launch receives; it is reassigned afterwards
            // only to label the reported event.
            String desc = StringLookup.lookupText("");

            // 埋点上报
            String cptName = StringLookup.lookupText("");

            // 跳转页面
            if (gameInfo.isEmbedded()) {
                String tips = StringLookup.lookupText("");
                EventLogger.trackEvent(tips + gameInfo.embedGameId + StringLookup.lookupText("") + gameInfo.gameName);
                GameSdkHelper.getInstance().onEvent(gameInfo.embedGameId, gameInfo.gameName);
                desc = StringLookup.lookupText("");
            } else {
                // Concatenating with an empty string turns the long gameId into its decimal text,
                // e.g. 1024 becomes "1024".
                WanUtil.openPageWithParams(context, "" + gameInfo.gameId, desc);
                AdManager.getInstance().markPending();
                if (gameInfo.hasVideo()) {
                    desc = StringLookup.lookupText("");
                } else {
                    desc = StringLookup.lookupText("");
                }
            }

            // One event per click carries the report name, game name, the branch-specific desc and
            // cptName.
            EventLogger.createEvent(StringLookup.lookupText(""))
                    .put(StringLookup.lookupText(""), gameInfo.reportName)
                    .put(StringLookup.lookupText(""), gameInfo.gameName)
                    .put(StringLookup.lookupText(""), desc)
                    .put(StringLookup.lookupText(""), cptName)
                    .report();

            if (listener != null) listener.onClick(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 绑定游戏数据，不设置点击事件，不显示标签
     */
    public static void bindWithoutClick(int position, ItemGameBinding binding, GameInfo2 gameInfo, MediaController mc) {
        // Same as bindWithIndex but hides all three tag views regardless of the game type.
        bindItem(position, binding, gameInfo, mc, false);
    }

    /**
     * 以 position=-1 绑定游戏数据，显示标签
     */
    public static void bindNoIndex(ItemGameBinding binding, GameInfo2 gameInfo, MediaController mc) {
        // Position is only used in the debug log lines, so -1 simply marks a binding with no list
        // index.
        bindItem(-1, binding, gameInfo, mc, true);
    }

    /**
     * 绑定游戏数据，显示标签
     */
    public static void bindWithIndex(int position, ItemGameBinding binding, GameInfo2 gameInfo, MediaController mc) {
        bindItem(position, binding, gameInfo, mc, true);
    }

    /**
     * 核心绑定逻辑
     */
    private static void bindItem(int position, ItemGameBinding binding, GameInfo2 gameInfo, MediaController mc, boolean bindTags) {
        final Context context = binding.getRoot().getContext();

        // Video rows show both the cover and the video view; the cover stays visible until the
        // first video frame renders.
        if (gameInfo.hasVideo()) {
            binding.itemGameImg.setVisibility(View.VISIBLE);
            binding.itemGameVideo.setVisibility(View.VISIBLE);
            // 视频缩略图
            loadCoverImage(context, gameInfo.videoCoverUrl, binding.itemGameImg);

            // 视频文件
            binding.itemGameVideo.setVideoPath(gameInfo.videoUrl);
            // Only autoplay rows attach a prepared listener, so non-autoplay rows never get the
            // voice toggle wired up.
            if (gameInfo.autoPlay) {
                Logger2.debug(StringLookup.lookupText(""), StringLookup.lookupText("") + gameInfo.videoUrl + StringLookup.lookupText("") + gameInfo.autoPlay + StringLookup.lookupText("") + position);
                binding.itemGameVideo.setOnPreparedListener(mp -> {
                    Logger2.debug(StringLookup.lookupText(""), StringLookup.lookupText("") + gameInfo.videoUrl + StringLookup.lookupText("") + gameInfo.autoPlay + StringLookup.lookupText("") + position);
                    // Created per prepared player, so each row starts muted and its toggle flips
                    // only its own state.
                    final AtomicBoolean isAudible = new AtomicBoolean(false);
                    mp.setLooping(true);
                    if (gameInfo.autoPlay) {
                        mp.start();
                        // MEDIA_INFO_VIDEO_RENDERING_START arrives once the first frame is drawn;
                        // the cover is hidden then, and updateVoiceIcon applies the initial muted
                        // state. Returning true marks every info event as handled.
                        mp.setOnInfoListener((mp1, what, extra) -> {
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                binding.itemGameImg.setVisibility(View.INVISIBLE);
                                binding.itemGameVideoVoice.setVisibility(View.VISIBLE);
                                binding.itemGameVideo.setBackgroundColor(Color.TRANSPARENT);
                                updateVoiceIcon(isAudible, mp, binding.itemGameVideoVoice);
                            }
                            return true;
                        });
                    }

                    // Taps within 800 ms of the previous one are ignored; each accepted tap
                    // inverts isAudible and pushes the new volume and icon.
                    ClickUtils.applySingleDebouncing(binding.itemGameVideoVoice, 800L, v -> {
                        isAudible.set(!isAudible.get());
                        updateVoiceIcon(isAudible, mp, binding.itemGameVideoVoice);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    });
                });
            } else {
                binding.itemGameImg.setVisibility(View.VISIBLE);
                binding.itemGameVideoVoice.setVisibility(View.GONE);
                // Posted to the view's queue, so the teardown runs after the current bind;
                // clearing the prepared listener stops a listener from an earlier bind starting
                // playback after setVideoPath.
                binding.itemGameVideo.post(() -> {
                    binding.itemGameVideo.pause();
                    binding.itemGameVideo.stopPlayback();
                    binding.itemGameVideo.suspend();
                    binding.itemGameVideo.setOnPreparedListener(null);
                });
            }
        } else {
            binding.itemGameImg.setVisibility(View.VISIBLE);
            binding.itemGameVideo.setVisibility(View.GONE);
            binding.itemGameVideoVoice.setVisibility(View.GONE);
            // Same teardown as the non-autoplay branch, so a reused row that previously showed
            // video stops it.
            binding.itemGameVideo.post(() -> {
                binding.itemGameVideo.pause();
                binding.itemGameVideo.stopPlayback();
                binding.itemGameVideo.suspend();
                binding.itemGameVideo.setOnPreparedListener(null);
            });
            // 游戏封面
            loadCoverImage(context, gameInfo.coverUrl, binding.itemGameImg);
        }

        // 游戏名称
        binding.itemNameText.setText(gameInfo.gameName);

        // 标签处理（仅在 bindTags=true 时处理）
        if (bindTags) {
            // Install-free takes precedence over embedded: such a game shows only the no-install
            // tag even if it is also embedded.
            if (gameInfo.isInstallFree()) {
                // 免安装游戏
                binding.itemTagNoInstall.setVisibility(View.VISIBLE);
                binding.itemTagEmbedGame.setVisibility(View.GONE);
                binding.ivEmbeddedGameTag.setVisibility(View.GONE);
            } else if (gameInfo.isEmbedded()) {
                // 内嵌游戏
                binding.itemTagNoInstall.setVisibility(View.VISIBLE);
                binding.itemTagEmbedGame.setVisibility(View.VISIBLE);

                // embedMode 0 hides the extra embedded icon; any other value, including negatives,
                // shows it.
                if (gameInfo.embedMode == 0) {
                    binding.ivEmbeddedGameTag.setVisibility(View.GONE);
                } else {
                    binding.ivEmbeddedGameTag.setVisibility(View.VISIBLE);
                }
            } else {
                // 不显示任何标签
                binding.itemTagEmbedGame.setVisibility(View.GONE);
                binding.itemTagNoInstall.setVisibility(View.GONE);
                binding.ivEmbeddedGameTag.setVisibility(View.GONE);
            }
        } else {
            // 不显示标签
            binding.itemTagEmbedGame.setVisibility(View.GONE);
            binding.itemTagNoInstall.setVisibility(View.GONE);
            binding.ivEmbeddedGameTag.setVisibility(View.GONE);
        }

        // 栏目文本
        binding.itemColumnText.setText(gameInfo.columnName);

        // 数量文本
        binding.itemAmountText.setText(String.format(StringLookup.lookupText(""), gameInfo.amount));
        // 评论文本
        binding.itemCommentText.setText(gameInfo.comment);
        // 游戏玩家
        binding.itemPersonText.setText(gameInfo.personText);

        // 玩家头像
        List<String> icons = gameInfo.headImages;
        // A null or empty list leaves all four avatar views untouched, so a recycled row may still
        // show images from its previous item.
        if (icons != null && icons.size() > 0) {
            String icon;
            icon = icons.get(0);
            loadHeadImage(context, icon, binding.itemHeadImg1);

            icon = icons.get(0);
            loadHeadImage(context, icon, binding.itemHeadImg1);
            // Indices wrap with modulo so fewer than four URLs still fill every slot: with two
            // icons, slots 1 to 4 get icons 0, 1, 0, 1.
            icon = icons.get(1 % icons.size());
            loadHeadImage(context, icon, binding.itemHeadImg2);
            icon = icons.get(2 % icons.size());
            loadHeadImage(context, icon, binding.itemHeadImg3);
            icon = icons.get(3 % icons.size());
            loadHeadImage(context, icon, binding.itemHeadImg4);
        }
    }

    /**
     * 加载封面图片
     */
    private static void loadCoverImage(Context context, String url, ImageView imageView) {
        // Glide ties the load to the context's lifecycle, shows the placeholder while loading and
        // the error image on failure; centerCrop fills the view.
        Glide.with(context).load(url)
                .placeholder(R.mipmap.ic_game_cover_placeholder)
                .error(R.mipmap.ic_game_cover_error)
                .centerCrop()
                .into(imageView);
    }

    /**
     * 加载头像图片
     */
    private static void loadHeadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .placeholder(R.mipmap.ic_default_head)
                .error(R.mipmap.ic_default_head)
                .into(imageView);
    }

    /**
     * 更新语音图标
     */
    private static void updateVoiceIcon(AtomicBoolean isAudible, MediaPlayer mp, ImageView imageView) {
        // Volume is all or nothing on both channels: 1 when audible, 0 when muted.
        if (isAudible.get()) {
            // 允许发声
            mp.setVolume(1F, 1F);
            imageView.setImageResource(R.mipmap.ic_video_voice_on);
        } else {
            // 不允许声音
            mp.setVolume(0F, 0F);
            imageView.setImageResource(R.mipmap.ic_video_voice_off);
        }
    }
}
