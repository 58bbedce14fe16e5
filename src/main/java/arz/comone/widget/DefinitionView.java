/*
 * Shows a vertical list that offers either the stream definitions held in the view or two fixed
 * install positions, chosen by isShowDefinition. The inner adapter reads the view's lists and
 * selected indices directly. It highlights the selected row in light blue with its arrow visible,
 * and on a tap it updates the index, tells the matching listener and rebinds every row. Any change
 * to the lists or the mode must be followed by notifyDataSetChanged, which the setters here do.
 */
package arz.comone.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import arz.comone.ui.play.Definition;
import arz.comone.utils.Llog;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.weltavex.uush.R;

import com.norretro.sharklibrary.entrance.SharkHeader;

import java.util.ArrayList;
import java.util.List;

public class DefinitionView extends RecyclerView {

    /**
     * Position of the highlighted definition row; it starts at the first entry and setDefinitions
     * leaves it unchanged.
     */
    private int definitionIndex = 0;
    private List<Definition> definitions;
    private DefinitionAdapter adapter;
    private OnDefinitionChangeListener onDefinitionChangeListener;
    private OnInstallChangeListener onInstallChangeListener;
    private int installIndex = 0;
    private List<SharkHeader.SharkStatusType> installs;
    private boolean isShowDefinition = true;

    public DefinitionView(Context context) {
        super(context);
        // Each constructor creates the list before init, so it exists before the adapter built
        // there can read it.
        definitions = new ArrayList<>();
        init(context);
    }

    public DefinitionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        definitions = new ArrayList<>();
        init(context);
    }

    public DefinitionView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        definitions = new ArrayList<>();
        init(context);
    }

    public void setDefinitions(List<Definition> definitions) {
        // The entries are copied into the view's own list, so later changes to the caller's list
        // do not alter the display.
        this.definitions.clear();
        this.definitions.addAll(definitions);
        adapter.notifyDataSetChanged();
    }

    private void init(Context context) {
        // The install list holds these two entries in this order, so row 0 is on top and row 1 on
        // wall.
        installs = new ArrayList<>();
        installs.add(SharkHeader.SharkStatusType.StatusIInstallOnTop);
        installs.add(SharkHeader.SharkStatusType.StatusInstallOnWall);

        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new DefinitionAdapter();
        setAdapter(adapter);
    }

    public void setShowDefinition(boolean isShow) {
        this.isShowDefinition = isShow;
        adapter.notifyDataSetChanged();
    }

    /**
     * Holds one row; ButterKnife.bind fills nameTV and arrowIV through the generated binding.
     */
    class DefinitionVH extends RecyclerView.ViewHolder {

        View itemView;

        DefinitionVH(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.item_name_tv)
        TextView nameTV;

        @BindView(R.id.item_arrow_iv)
        ImageView arrowIV;
    }

    public class DefinitionAdapter extends RecyclerView.Adapter<DefinitionVH> {

        @Override
        public DefinitionVH onCreateViewHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.live_play_definition_view_item, parent, false);
            return new DefinitionVH(view);
        }

        @Override
        public void onBindViewHolder(DefinitionVH holder, final int position) {
            if (isShowDefinition) {
                // position is captured when the row is bound and is used later by the click
                // handler.
                final Definition definition = definitions.get(position);
                holder.nameTV.setText(definition.getName());
                holder.nameTV.setTextColor((position == definitionIndex)
                        ? getResources().getColor(R.color.config_light_blue) : getResources().getColor(R.color.white));
                holder.arrowIV.setVisibility((position == definitionIndex) ? View.VISIBLE : View.INVISIBLE);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row that is already selected only hides the list, without
                        // calling the listener.
                        if (definitionIndex == position) {
                            setVisibility(GONE);
                        } else {
                            definitionIndex = position;
                            Definition definition = definitions.get(definitionIndex);
                            Llog.info("选择清晰度：" + definition.toString());
                            if (onDefinitionChangeListener != null) {
                                onDefinitionChangeListener.onDefinitionEvent(definition);
                            }
                            // Rebinding all rows moves the highlight and arrow from the old row to
                            // the new one.
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                final SharkHeader.SharkStatusType installType = installs.get(position);
                final boolean isOnTop = installType == SharkHeader.SharkStatusType.StatusIInstallOnTop;
                holder.nameTV.setText(isOnTop ? getResources().getString(R.string.device_fish_install_on_top)
                        :  getResources().getString(R.string.device_fish_install_on_wall));
                holder.nameTV.setTextColor((position == installIndex)
                        ? getResources().getColor(R.color.config_light_blue) : getResources().getColor(R.color.white));
                holder.arrowIV.setVisibility((position == installIndex) ? View.VISIBLE : View.INVISIBLE);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the definition rows, the install rows notify the listener even
                        // when the tapped row is already selected, and then hide the list.
                        installIndex = position;
                        SharkHeader.SharkStatusType installType = installs.get(installIndex);
                        if (onInstallChangeListener != null) {
                            onInstallChangeListener.onInstallChanged(installType);
                        }
                        adapter.notifyDataSetChanged();
                        setVisibility(GONE);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The row count follows the active mode, which is why setShowDefinition refreshes the
            // adapter.
            return isShowDefinition ? definitions.size() : installs.size();
        }
    }

    /**
     * Receives the Definition the user picked; it is not called when the current one is tapped
     * again.
     */
    public interface OnDefinitionChangeListener {
        void onDefinitionEvent(Definition definition);
    }

    public interface OnInstallChangeListener {
        void onInstallChanged(SharkHeader.SharkStatusType installType);
    }

    public void setOnDefinitionChangeListener(OnDefinitionChangeListener onDefinitionChangeListener) {
        this.onDefinitionChangeListener = onDefinitionChangeListener;
    }

    public void setOnInstallChangeListener(OnInstallChangeListener onInstallChangeListener) {
        this.onInstallChangeListener = onInstallChangeListener;
    }
}
