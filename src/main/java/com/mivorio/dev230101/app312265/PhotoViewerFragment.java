/*
 * newInstance stores everything a page needs in its arguments, so the platform can recreate the
 * fragment with the same state. onCreateView reads the arguments back, loads the asset image
 * through Glide and keeps the caption view. setCaptionVisibility writes the new state into the
 * arguments before touching that view, and onDestroyView drops the reference.
 */
package com.mivorio.dev230101.app312265;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo viewer: the asset photo with its title and caption. The photo is
 * registered for the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";
    private static final String ARG_AD_SETTINGS = "adSettings";

    private View captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
            boolean captionsVisible, AdSettings adSettings) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        args.putSerializable(ARG_AD_SETTINGS, adSettings);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);

        ImageView photo = view.findViewById(R.id.photo);
        // Glide gets a file URI under the android_asset root, so the stored path is relative to
        // the assets folder.
        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ARG_PATH))).into(photo);
        // Long-pressing the photo opens the host activity's context menu.
        registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        TextView caption = view.findViewById(R.id.caption);
        caption.setText(args.getString(ARG_CAPTION));
        captionView = caption;
        captionView.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a page whose view is gone skips the view work in setCaptionVisibility
        // instead of touching a detached view.
        captionView = null;
    }

    /**
     * Shows or hides the caption, fading it when animate is set. A page without its view yet
     * takes the state when the view is made.
     */
    public void setCaptionVisibility(boolean visible, boolean animate) {
        // Written first and in every case, so a page that is off screen or recreated later shows
        // the latest choice when onCreateView reads it.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        // Returns when the caption already has the requested state, so a repeated call starts no
        // fade; for example, visible=true on a VISIBLE caption does nothing.
        if (captionView == null || (captionView.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        if (animate) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionView.startAnimation(fade);
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
