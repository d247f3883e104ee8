/*
 * Exposes the sticky note container view id through a mutable static field.
 */
package resources;

import com.evdero.android.widget.stickynote.R;

public abstract class ResourceIds {
    public static int resourceId = R.id.sticky_note_container;
}
