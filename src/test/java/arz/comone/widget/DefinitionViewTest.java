/*
 * Checks how DefinitionView reacts to taps on its rows. Two definitions, SD and HD, are loaded,
 * and both listeners append their events to one list. Tapping a definition that is not current
 * reports it and leaves the list open. Tapping it again, once it is current, only hides the view.
 * After setShowDefinition(false), a tap on the same row reports an install type and hides the
 * view.
 */
package arz.comone.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import arz.comone.ui.play.Definition;

import com.norretro.sharklibrary.entrance.SharkHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefinitionViewTest {

    /**
     * Channel is set equal to type, so the logged "channel" text identifies which definition was
     * chosen.
     */
    private static Definition definition(int type, String name) {
        Definition definition = new Definition();
        definition.setType(type);
        definition.setChannel(type);
        definition.setName(name);
        return definition;
    }

    /**
     * Idling first lets the list lay out its rows; findViewByPosition returns null for rows not
     * yet laid out. Idling afterwards runs anything the click posts.
     */
    private static void tapRow(DefinitionView view, int row) {
        shadowOf(Looper.getMainLooper()).idle();
        view.getLayoutManager().findViewByPosition(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewDefinitionOrAnInstallIsReportedAndTheCurrentDefinitionOnlyClosesTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefinitionView view = new DefinitionView(activity);
        activity.setContentView(view);
        final List<String> events = new ArrayList<>();
        view.setOnDefinitionChangeListener(new DefinitionView.OnDefinitionChangeListener() {
            @Override
            public void onDefinitionEvent(Definition definition) {
                events.add("channel " + definition.getChannel());
            }
        });
        view.setOnInstallChangeListener(new DefinitionView.OnInstallChangeListener() {
            @Override
            public void onInstallChanged(SharkHeader.SharkStatusType installType) {
                events.add(installType.name());
            }
        });
        view.setDefinitions(Arrays.asList(definition(Definition.DEFINITION_SD, "SD"), definition(Definition.DEFINITION_HD, "HD")));

        // The first tap on row 1 chooses a new definition: its event is logged and the view stays
        // visible.
        tapRow(view, 1);
        assertEquals(View.VISIBLE, view.getVisibility());
        // Row 1 is now the current definition, so this tap logs nothing and only hides the view.
        tapRow(view, 1);
        assertEquals(View.GONE, view.getVisibility());

        // The view is shown again by hand, because the previous tap left it GONE.
        view.setVisibility(View.VISIBLE);
        view.setShowDefinition(false);
        tapRow(view, 1);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(Arrays.asList("channel 1", SharkHeader.SharkStatusType.StatusInstallOnWall.name()), events);
    }
}
