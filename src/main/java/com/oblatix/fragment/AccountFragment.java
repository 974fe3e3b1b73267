/*
 * Shows the account tab of a host screen with a bottom tab bar: a signed-in layout with the stored
 * user's name and picture, or a guest layout with login and register entries, plus rows that each
 * open another activity. onCreateView reads the stored user id once and binds the views. onResume
 * then uses that id to pick the layout, fills the greeting from the stored user detail when signed
 * in, and recolours the host's tab bar so Account stands out. Every row tap goes through the
 * single onClick switch.
 */
package com.oblatix.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblatix.R;
import com.oblatix.activity.BusinessActivity;
import com.oblatix.activity.FavoriteActivity;
import com.oblatix.activity.LocationActivity;
import com.oblatix.activity.LoginActivity;
import com.oblatix.activity.ProductActivity;
import com.oblatix.activity.ProfileActivity;
import com.oblatix.activity.RegisterActivity;
import com.oblatix.activity.ServiceActivity;
import com.oblatix.activity.SettingActivity;
import com.oblatix.activity.WebViewActivity;
import com.oblatix.model.UserData;
import com.oblatix.utility.Preference;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class AccountFragment extends Fragment implements View.OnClickListener {

    /**
     * The ivHome to ivAccount images and the tvHome, tvSearch, tvEnquiry and tvAccount labels
     * belong to the host activity's tab bar. ivUser and the remaining text views are rows of this
     * fragment's own layout.
     */
    ImageView ivHome, ivSearch, ivEnquiry, ivFavorite, ivAccount,ivUser;
    TextView tvHome, tvSearch, tvEnquiry, tvAccount, tvName, tvProfile, tvFavorite, tvSetting, tvAbout,
            tvBusiness, tvLocation, tvProduct, tvService, tvLogin, tvRegister;
    LinearLayout llGuest, llUser;
    Context context;
    /**
     * Filled only in onCreateView and never reread, so onResume keeps using the value from when
     * the view was built. A sign-in or sign-out made elsewhere shows here only once the view is
     * created again.
     */
    String user_id="";
    private Gson gson = new Gson();

    /**
     * The arguments bundle is left empty, and nothing in this class reads arguments.
     */
    public static AccountFragment newInstance() {
        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        context = getActivity();

        user_id=Preference.getInstance(context).getString("user_id");

        // These lookups search the activity's views, so the host layout must contain these ids. A
        // missing id leaves its field null, and onResume then fails when it recolours it.
        ivHome = getActivity().findViewById(R.id.ivHome);
        ivSearch = getActivity().findViewById(R.id.ivSearch);
        ivEnquiry = getActivity().findViewById(R.id.ivEnquiry);
        ivFavorite = getActivity().findViewById(R.id.ivFavorite);
        ivAccount = getActivity().findViewById(R.id.ivAccount);
        tvHome = getActivity().findViewById(R.id.tvHome);
        tvSearch = getActivity().findViewById(R.id.tvSearch);
        tvEnquiry = getActivity().findViewById(R.id.tvEnquiry);

        tvAccount = getActivity().findViewById(R.id.tvAccount);
        // From here on the views come from the inflated fragment_account layout, so tvFavorite is
        // this screen's Favorites row, not a tab-bar label.
        tvProfile = view.findViewById(R.id.tvProfile);
        tvSetting = view.findViewById(R.id.tvSetting);
        tvFavorite = view.findViewById(R.id.tvFavorite);
        tvBusiness = view.findViewById(R.id.tvBusiness);
        tvLocation = view.findViewById(R.id.tvLocation);
        tvProduct = view.findViewById(R.id.tvProduct);
        tvName = view.findViewById(R.id.tvName);
        tvService = view.findViewById(R.id.tvService);

        llGuest = view.findViewById(R.id.llGuest);
        llUser = view.findViewById(R.id.llUser);
        tvAbout = view.findViewById(R.id.tvAbout);
        tvLogin = view.findViewById(R.id.tvLogin);
        tvRegister = view.findViewById(R.id.tvRegister);
        ivUser = view.findViewById(R.id.ivUser);


        // Only these ten rows are routed to onClick; tvName and ivUser only display data.
        tvFavorite.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvBusiness.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        tvProduct.setOnClickListener(this);
        tvService.setOnClickListener(this);
        tvProfile.setOnClickListener(this);
        tvAbout.setOnClickListener(this);





        return view;
    }



    /**
     * Parses the JSON stored under "user_detail" and maps it onto UserData with Gson to build a
     * greeting such as "Hi Ann Lee". Any failure, such as unparsable text, is caught and printed,
     * leaving tvName and ivUser as they were.
     */
    private void setUserName() {
        try {
            String userDetail = Preference.getInstance(context).getString("user_detail");
            JSONObject userJson = new JSONObject(userDetail);
            UserData data = gson.fromJson(userJson.toString(), UserData.class);
            tvName.setText("Hi " + data.getFirst_name() + " " + data.getLast_name());
            // Loads the picture asynchronously and shows no_image if the load fails.
            Picasso.with(context).load(data.getUserImage()).error(R.drawable.no_image).into(ivUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A non-empty id selects the signed-in layout; an empty one shows "Hi Guest" and the guest
        // layout with login and register.
        if (!(user_id.equals(""))){
            setUserName();
            llUser.setVisibility(View.VISIBLE);
            llGuest.setVisibility(View.GONE);
        }else {
            tvName.setText("Hi Guest");
            llUser.setVisibility(View.GONE);
            llGuest.setVisibility(View.VISIBLE);
        }

        // Repeated on every resume so that returning to this tab highlights Account in primary
        // dark and greys Search, Home and Enquiry with tabColor.
        tvAccount.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        ivAccount.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);

        tvSearch.setTextColor(getResources().getColor(R.color.tabColor));
        ivSearch.setColorFilter(ContextCompat.getColor(context, R.color.tabColor), PorterDuff.Mode.SRC_ATOP);

        tvHome.setTextColor(getResources().getColor(R.color.tabColor));
        ivHome.setColorFilter(ContextCompat.getColor(context, R.color.tabColor), PorterDuff.Mode.SRC_ATOP);

        tvEnquiry.setTextColor(getResources().getColor(R.color.tabColor));
        ivEnquiry.setColorFilter(ContextCompat.getColor(context, R.color.tabColor), PorterDuff.Mode.SRC_ATOP);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvLogin:
                // NEW_TASK together with CLEAR_TASK discards the current task, host activity
                // included, so Back from the login or register screen does not return here.
                startActivity(new Intent(context,LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;

            case R.id.tvRegister:
                startActivity(new Intent(context,RegisterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
                break;
            case R.id.tvAbout:
                // The "TYPE" extra tells WebViewActivity which page to show.
                startActivity(new Intent(context,WebViewActivity.class).putExtra("TYPE","About Us"));
                break;
            case R.id.tvProfile:
                startActivity(new Intent(context, ProfileActivity.class));
                break;
            case R.id.tvSetting:
                startActivity(new Intent(context,SettingActivity.class));
                break;
            case R.id.tvFavorite:
                startActivity(new Intent(context,FavoriteActivity.class));
                break;
            case R.id.tvBusiness:
                startActivity(new Intent(context,BusinessActivity.class));
                break;
            case R.id.tvLocation:
                startActivity(new Intent(context,LocationActivity.class));
                break;
            case R.id.tvProduct:
                startActivity(new Intent(context, ProductActivity.class));
                break;
            case R.id.tvService:
                startActivity(new Intent(context, ServiceActivity.class));
                break;
        }
    }

}
