/*
 * Lets the user pick a country, state or city from a list dialog. On OK the picked index goes into
 * the matching AddLocation static field, chosen by the title code, and the ReloadFragmentInterface
 * listener is called with that code negated. The constructor puts the rows and code into the
 * fragment arguments, which onCreateView reads back when the empty constructor was used. Row taps
 * in the adapter update both the static highlight index and the static result index read by OK.
 */
package com.oblatix.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.activity.AddLocation;
import com.oblatix.utility.ReloadFragmentInterface;

public class DialogSelectLocation extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    String[] mStringArray;
    /**
     * Highlight index for getView. It is copied from the caller as is, so -1 highlights nothing.
     */
    public static int selectedPos = 0;
    /**
     * Static result index copied out on OK. The constructor sets it to the current choice (the
     * first row when there is none), and a click changes it.
     */
    public static int selectedPosition = 0;
    ListView lvChooseCategory;
    private Adapter adapter;
    private Button btnOk,btnCancel;
    private static final int NOT_SELECTED = 0;
    String title;
    TextView tvTitle;
    ReloadFragmentInterface rfi;
    /**
     * For the framework, which re-creates a shown dialog with this constructor after a restart and
     * hands it the arguments that the other constructor stored.
     */
    public DialogSelectLocation() {
    }

    /**
     * Opening with selectedPosition 0 highlights the first row and makes OK report 0; opening with
     * -1 gives no highlight, but OK still reports 0.
     */
    public DialogSelectLocation(String[] stringArray, int selectedPosition, String title,ReloadFragmentInterface rfi) {

        mStringArray = stringArray;
        selectedPos = selectedPosition;
        DialogSelectLocation.selectedPosition = selectedPosition < 0 ? NOT_SELECTED : selectedPosition;
        this.title=title;
        this.rfi=rfi;
        Bundle args = new Bundle();
        args.putStringArray("rows", stringArray);
        args.putString("title", title);
        setArguments(args);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mStringArray == null) {
            // Re-created by the framework: the rows and title come back from the arguments, and
            // the listener is the activity that now shows the dialog.
            mStringArray = getArguments().getStringArray("rows");
            title = getArguments().getString("title");
            rfi = (ReloadFragmentInterface) getActivity();
        }
        // Feature requests must come before the content view, which is attached after this method
        // returns; the layout has its own heading.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view= inflater.inflate(R.layout.dialog_single_selection, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lvChooseCategory=view.findViewById(R.id.lvChooseCategory);
        btnOk=view.findViewById(R.id.btnOk);
        tvTitle=view.findViewById(R.id.tvTitle);
        // Codes map as 1 country, 2 state, 3 city and 4 sub category; other values leave the
        // heading blank.
        if(title.equals("3")){
            tvTitle.setText("Select City");
        }
        else if(title.equals("4")){
            tvTitle.setText("Select Sub Category");
        }
        else if(title.equals("1")){
            tvTitle.setText("Select Country");
        }
        else if(title.equals("2")){
            tvTitle.setText("Select State");
        }
        else {
            tvTitle.setText("");
        }

        btnOk.setOnClickListener(this);

        btnCancel=view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        // Kept in a field for Adapter.setSelection to notify.
        adapter=new Adapter();
        lvChooseCategory.setAdapter(adapter);
        lvChooseCategory.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnCancel:
                this.dismiss();
                break;
            case R.id.btnOk:
                // With no rows there is nothing to choose, so OK only closes the dialog.
                if (mStringArray.length == 0) {
                    this.dismiss();
                    break;
                }

                // Title "2", for example, stores the index in AddLocation.statePosition and calls
                // onFinishDialog(-2); the field is written first so the listener reads the new
                // value. Codes outside 1 to 3 only close.
                if(title.equals("3")){
                    AddLocation.cityPosition=selectedPosition;
                    rfi.onFinishDialog(-3);
                }
                else   if(title.equals("2")){
                    AddLocation.statePosition=selectedPosition;
                    rfi.onFinishDialog(-2);
                }
                else  if(title.equals("1")){
                    AddLocation.countryPosition=selectedPosition;
                    rfi.onFinishDialog(-1);
                }
                this.dismiss();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {


        // Only the result index changes here; ListView.setSelection scrolls to the row and the
        // highlight stays put.
        selectedPosition=position;
        lvChooseCategory.setSelection(position);


    }

    /**
     * Adapter indexing mStringArray by position, with ids equal to positions.
     */
    private class Adapter extends BaseAdapter {

        /**
         * Updates the highlight and makes the list rebind its visible rows, recoloring both the
         * old row and the new one.
         */
        public void setSelection(int position) {

            if (selectedPos != position) {
                selectedPos = position;
            }
            adapter.notifyDataSetChanged();
        }


        @Override
        public int getCount() {

            return mStringArray.length;
        }

        @Override
        public Object getItem(int i) {

            return mStringArray[i];
        }

        @Override
        public long getItemId(int i) {

            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Reuses a recycled row when one is offered; its text and colors are reset below.
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.dialog_item, viewGroup, false);
            }

            TextView tvTitle = view.findViewById(R.id.tvCategory);
            tvTitle.setText(mStringArray[position]);

            // Both branches set background and text color, since a recycled row may keep the other
            // look.
            if (position == selectedPos) {
                view.setBackgroundResource(R.color.colorPrimary);
                tvTitle.setTextColor(getResources().getColor(R.color.white));

            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
                tvTitle.setTextColor(getResources().getColor(R.color.txtcolordark));

            }
            // Bound anew each time so the listener holds this row's position; a tap moves the
            // highlight first, then the result index.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setSelection(position);
                    selectedPosition=position;
                }
            });

            return view;


        }


    }


}
