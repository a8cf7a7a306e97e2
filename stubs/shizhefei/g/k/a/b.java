// Stand-in for shizhefei's LazyFragment (obfuscated g.k.a.b): builds its content only once the page is first shown.
package g.k.a;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class b extends Fragment {
    private FrameLayout rootView;
    private View contentView;
    private LayoutInflater inflater;
    private Bundle savedState;
    private boolean contentCreated;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.savedState = savedInstanceState;
        rootView = new FrameLayout(inflater.getContext());
        contentCreated = false;
        if (getUserVisibleHint()) {
            createContent();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rootView != null && !contentCreated) {
            createContent();
        }
    }

    private void createContent() {
        contentCreated = true;
        onCreateContent(savedState);
    }

    /** Builds the page: call setContentView here. */
    protected void onCreateContent(Bundle savedInstanceState) {
    }

    /** The page's views go away. */
    protected void onDestroyContent() {
    }

    /** The fragment itself goes away. */
    protected void onDestroyFragment() {
    }

    public void setContentView(int layoutResID) {
        setContentView(inflater.inflate(layoutResID, rootView, false));
    }

    public void setContentView(View view) {
        rootView.removeAllViews();
        contentView = view;
        rootView.addView(view);
    }

    public View getContentView() {
        return contentView;
    }

    public View getRootView() {
        return rootView;
    }

    public <T extends View> T findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    public Context getHostContext() {
        return getActivity() != null ? getActivity() : inflater.getContext();
    }

    public Context getApplicationContext() {
        return getHostContext().getApplicationContext();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (contentCreated) {
            contentCreated = false;
            onDestroyContent();
        }
        rootView = null;
        contentView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onDestroyFragment();
    }
}
