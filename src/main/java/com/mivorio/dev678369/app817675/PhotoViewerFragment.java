/*
 * Builds one viewer page from its arguments bundle: the title and caption text, the caption
 * visibility, and the photo. The photo comes from BitmapCache at once, or on a miss from a
 * ThumbnailLoadTask that fills the image view later. While a load is outstanding the asset path
 * sits in the image view's tag, and it is cleared once a drawable is shown. Caption visibility is
 * kept in the arguments, so a page rebuilt later starts in the last state set.
 */
package com.mivorio.dev678369.app817675;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo fitted inside the page, with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET = "asset";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private BitmapCache bitmapCache;
    private View captionLayout;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, BitmapCache cache) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.bitmapCache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionLayout = view.findViewById(R.id.caption_layout);
        captionLayout.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.INVISIBLE);

        ImageView photo = view.findViewById(R.id.photo);
        registerForContextMenu(photo);
        String asset = args.getString(ARG_ASSET);
        if (bitmapCache == null) {
            // A page restored by the pager after recreation is not handed the cache again.
            bitmapCache = BitmapCache.getInstance(getActivity());
        }
        // Tag before asking the cache: a load that finishes later shows its drawable only while
        // the tag still names this asset.
        photo.setTag(asset);
        BitmapDrawable cachedDrawable = bitmapCache.getDrawable(asset, new ThumbnailLoadTask(photo, asset));
        if (cachedDrawable != null) {
            photo.setImageDrawable(cachedDrawable);
            // Clearing the tag marks the view as served, so a late load of the same asset no
            // longer touches it.
            photo.setTag(null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drop the view reference so that, while no view exists, setCaptionVisible only records
        // the state in the arguments.
        captionLayout = null;
    }

    /**
     * Shows or hides the title and caption; before the view exists the state is kept for it.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        // Returns early when the layout already shows the wanted state, so a repeated call starts
        // no fade; for example, visible=true on a VISIBLE layout does nothing.
        if (captionLayout == null || (captionLayout.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        if (animate) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionLayout.startAnimation(fade);
        }
        // INVISIBLE rather than GONE keeps the caption layout's space in the page when captions
        // are toggled.
        captionLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
