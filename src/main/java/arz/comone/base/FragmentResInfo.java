/*
 * A plain holder that a BaseFragment subclass fills in initRes().
 */
package arz.comone.base;

/**
 * What a tab fragment shows: its layout, and its tab's icon, name and icon size.
 */
public class FragmentResInfo {
    /**
     * The layout id that BaseFragment.onCreateView inflates, so it must be set before that runs.
     */
    private int fragmentView;
    /**
     * image and tabName are int ids, not a drawable or text.
     */
    private int image;
    private int tabName;
    /**
     * False unless a subclass turns it on.
     */
    private boolean largeIcon = false;

    public int getFragmentView() {
        return fragmentView;
    }

    public void setFragmentView(int fragmentView) {
        this.fragmentView = fragmentView;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public int getTabName() {
        return tabName;
    }

    public void setTabName(int tabName) {
        this.tabName = tabName;
    }

    public boolean isLargeIcon() {
        return largeIcon;
    }

    public void setLargeIcon(boolean largeIcon) {
        this.largeIcon = largeIcon;
    }
}
