/*
 * Backs an expandable contact list in which each Contacts entry is a group row and, for contacts
 * with more than one number, each number is a child row. A group row shows a tinted initial tile,
 * the trimmed name, and either the single number or the multi_num label. A child row shows one
 * number and its type. Tile colors come from the letter_tile_colors array through colorIndex,
 * which is shared by every getGroupView call, so a row's color follows render order rather than
 * the contact. The Scrollable methods give the quick scroll bar its indicator text and position.
 */
package com.apps.just4laughs.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.apps.just4laughs.QuickScrollBar.Scrollable;
import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.ContactActivity;
import com.apps.just4laughs.models.Contacts;
import com.apps.just4laughs.models.MultipleContactInfo;
import com.apps.just4laughs.utils.DebugLogManager;

import java.util.ArrayList;

public class ExpandableContactAdapter extends BaseExpandableListAdapter implements
        Scrollable, ExpandableListAdapter {
    private final ArrayList<Contacts> contact_List;
    private final Context context;
    private final DebugLogManager logManager;

    /**
     * Holds the uppercased first character of the name of the most recently bound group.
     */
    private String curr_initial;
    private String prev_initial;

    String[] contactColors;

    /**
     * Index into contactColors that carries over from one getGroupView call to the next.
     */
    private int colorIndex = 0;

    public ExpandableContactAdapter(Context context, ArrayList<Contacts> contact_List) {
        this.context = context;
        this.contact_List = contact_List;

        // The colors are read through the ContactActivity instance rather than the passed context,
        // so that activity must exist when the adapter is built.
        contactColors = ContactActivity.getInstance().getResources().getStringArray(R.array.letter_tile_colors);

        logManager = DebugLogManager.getInstance();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns an element of the group's own number list; an out-of-range group or child index
        // throws.
        return this.contact_List.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only its index within the group; the base class combines it with the
        // group id.
        return childPosition;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        MultipleContactInfo childData = (MultipleContactInfo) getChild(groupPosition, childPosition);

        View convertChildView = convertView;

        // Inflates only when no recycled view is offered; otherwise the given view is rebound in
        // place.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertChildView = infalInflater.inflate(R.layout.contact_child_items, null);
        }
        TextView number = (TextView) convertChildView.findViewById(R.id.phoneNoText);
        TextView numberType = (TextView) convertChildView.findViewById(R.id.phoneNoType);

        // Both the number and its type are trimmed here, so neither may be null for a child row.
        number.setText(childData.getNumber().trim());
        numberType.setText(childData.getNumberType().trim());

        return convertChildView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A single number is shown in the group row itself, so only multi-number contacts expand
        if (contact_List.get(groupPosition).getList().size() > 1) {
            // For example, a contact with three numbers gives three child rows, and one with a
            // single number gives none.
            return contact_List.get(groupPosition).getList().size();
        }
        return 0;

    }

    @Override
    public Object getGroup(int groupPosition) {
        return contact_List.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.contact_List.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id equals its position, which hasStableIds below reports as stable.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        Contacts contactGroup = (Contacts) getGroup(groupPosition);

        View convertGroupView = convertView;
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertGroupView = infalInflater.inflate(R.layout.contact_group_items, null);
        }
        final TextView backgroundIndicator = (TextView) convertGroupView.findViewById(R.id.text_Separator);
        final TextView contactName = (TextView) convertGroupView.findViewById(R.id.contactName);
        final TextView initials = (TextView) convertGroupView.findViewById(R.id.titleContact);

        // The tile's background in contact_group_items must be a GradientDrawable, or this cast
        // throws.
        GradientDrawable gradientDrawable = (GradientDrawable) initials.getBackground();

        // Wraps the shared index back to the start of the color array.
        if (colorIndex >= (contactColors.length - 1)) {
            colorIndex = 0;
        }

        String randomColor = contactColors[colorIndex];

        // The index advances on every bind, so scrolling a row out and back gives it the next
        // color in turn.
        colorIndex++;

        // Color.parseColor throws IllegalArgumentException if an array entry is not a valid color
        // string.
        gradientDrawable.setColor(Color.parseColor(randomColor));

        // A missing or empty name keeps "#" as the tile text.
        String text = "#";

        if (contactGroup != null && contactGroup.getName() != null && !contactGroup.getName().isEmpty()) {
            String firstStr = String.valueOf(contactGroup.getName().charAt(0));
            if (!firstStr.isEmpty())
                firstStr = firstStr.toUpperCase();

            curr_initial = firstStr;

            // A leading digit or plus maps to "#"; for example, "+44 20" gives "#" and "anna"
            // gives "A".
            if (firstStr.matches("[0-9]+") || firstStr.equalsIgnoreCase("+"))
                text = "#";
            else
                text = firstStr;

        }

        initials.setText(text);

        final TextView number = (TextView) convertGroupView.findViewById(R.id.contactNo);

        if (contactGroup != null && contactGroup.getList() != null && contactGroup.getList().size() > 0) {
            if (contactGroup.getList().size() > 1) {
                // With two or more numbers the row shows the multi_num label, and the numbers
                // appear only as children.
                number.setText(context.getResources().getString(R.string.multi_num));
            } else {
                if (contactGroup.getList().get(0) != null)
                    number.setText(contactGroup.getList().get(0).getNumber());
            }

        }

        // The name is always set, to empty text if absent, so a recycled row never keeps another
        // contact's name.
        if (contactGroup != null && contactGroup.getName() != null && !contactGroup.getName().isEmpty()) {
            contactName.setText(contactGroup.getName().trim());
        } else {
            contactName.setText("");
        }

        return convertGroupView;
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return super.getCombinedChildId(groupId, childId);
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return super.getCombinedGroupId(groupId);
    }

    /**
     * This method provide the Indicator text: the first character of the name, or "#" for a
     * contact without a name.
     */
    @Override
    public String getIndicatorForPosition(int childposition, int groupposition) {
        // The first parameter indexes the group list; unlike the tile, the character is returned
        // without uppercasing.
        String name = contact_List.get(childposition).getName();
        if (name == null || name.isEmpty())
            return "#";
        return Character.toString(name.charAt(0));
    }

    /**
     * This method will return the current position of the list item that needs to
     * be displayed along with the scroll bar
     */
    @Override
    public int getScrollPosition(int childposition, int groupposition) {
        // The scroll bar's position is passed back unchanged.
        return childposition;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty even when contact_List has no entries.
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
    }

    /**
     * Observers passed here are ignored, so they are never registered with the base class.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public boolean hasStableIds() {
        // Positions double as ids, so stability rests on contact_List not being reordered while
        // shown.
        return true;
    }

}
