// Stand-in for Skeleton's ViewSkeletonScreen (com.ethanhua.skeleton): show() puts a placeholder layout in the view's place in its parent; hide() puts the view back.
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

public class ViewSkeletonScreen {
    private final View actualView;
    private final int layoutResId;
    private final int colorResId;
    private View skeletonView;

    private ViewSkeletonScreen(Builder builder) {
        this.actualView = builder.view;
        this.layoutResId = builder.layoutResId;
        this.colorResId = builder.colorResId;
    }

    public void show() {
        ViewGroup parent = (ViewGroup) actualView.getParent();
        // Without load() nothing is shown here; the library falls back to its own default
        // placeholder layout.
        if (parent == null || layoutResId == 0) {
            return;
        }
        if (skeletonView == null) {
            skeletonView = LayoutInflater.from(actualView.getContext()).inflate(layoutResId, parent, false);
            if (colorResId != 0) {
                // Here the colour fills the placeholder's background; in the library it colours
                // the shimmer, which this stub never draws.
                skeletonView.setBackgroundColor(ContextCompat.getColor(actualView.getContext(), colorResId));
            }
        }
        swap(parent, actualView, skeletonView);
    }

    public void hide() {
        if (skeletonView != null && skeletonView.getParent() instanceof ViewGroup) {
            swap((ViewGroup) skeletonView.getParent(), skeletonView, actualView);
        }
    }

    private static void swap(ViewGroup parent, View out, View in) {
        int index = parent.indexOfChild(out);
        if (index < 0 || in.getParent() != null) {
            return;
        }
        parent.removeViewAt(index);
        parent.addView(in, index, out.getLayoutParams());
    }

    public static class Builder {
        private final View view;
        private int layoutResId;
        private int colorResId;

        Builder(View view) {
            this.view = view;
        }

        public Builder load(int skeletonLayoutResId) {
            this.layoutResId = skeletonLayoutResId;
            return this;
        }

        /** Colour resource used as the placeholder's background. */
        public Builder color(int colorResId) {
            this.colorResId = colorResId;
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
