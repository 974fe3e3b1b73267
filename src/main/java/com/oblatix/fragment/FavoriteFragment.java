/*
 * Shows one page of the user's favourites for one kind of item, set by the "type" argument.
 * newInstance stores that type in the arguments. onCreateView reads it with user_id, attaches the
 * adapter and, only for a signed-in user, posts a FAVORITE_LIST request. The reply handler clears
 * favoriteList, refills it from response_data, notifies the adapter and switches between the list
 * and the empty-state text. The adapter reads the same favoriteList and type, and a tapped row
 * opens the detail screen that matches type.
 */
package com.oblatix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.oblatix.R;
import com.oblatix.activity.BusinessDetailActivity;
import com.oblatix.activity.HomeActivity;
import com.oblatix.activity.ProductServiceDetailActivity;
import com.oblatix.model.SearchData;
import com.oblatix.networkcall.IResult;
import com.oblatix.networkcall.URLS;
import com.oblatix.networkcall.VolleyService;
import com.oblatix.utility.Preference;
import com.oblatix.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One favourites page of FavoriteActivity. The "type" argument ("business", "product" or
 * "service") selects which favourites are loaded and which detail screen a row opens.
 */
public class FavoriteFragment extends Fragment {

    Context context;
    RecyclerView rvFavorite;
    TextView tvNoData;
    private Gson gson = new Gson();
    /**
     * Shared state. Only the reply handler changes it, and the adapter reads it directly, so the
     * adapter must be notified after each change.
     */
    ArrayList<SearchData> favoriteList = new ArrayList<>();
    /**
     * Built together with the fragment and bound to the list in onCreateView. It takes no data of
     * its own and reads favoriteList from the fragment.
     */
    FavoriteAdapter favoriteAdapter = new FavoriteAdapter();
    VolleyService mVolleyService;
    private IResult resultCallback;
    String user_id = "", type = "";

    /**
     * Putting type in the arguments lets the framework give it back when it recreates the
     * fragment, which a constructor argument would not do.
     */
    public static FavoriteFragment newInstance(String type) {
        FavoriteFragment fragment = new FavoriteFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        context = getActivity();
        // The arguments are read with no null check, so the fragment must be created through
        // newInstance.
        type = getArguments().getString("type");
        user_id = Preference.getInstance(context).getString("user_id");

        rvFavorite = view.findViewById(R.id.rvFavorite);
        tvNoData = view.findViewById(R.id.tvNoData);
        rvFavorite.setLayoutManager(new LinearLayoutManager(context));
        rvFavorite.setAdapter(favoriteAdapter);

        // A guest sends no request.
        if (!(user_id.equals(""))) {
            getFavoriteList();
        } else {
            tvNoData.setText("Please login to check your favourite list");
            tvNoData.setVisibility(View.VISIBLE);
            rvFavorite.setVisibility(View.GONE);
        }
        return view;
    }

    private void getFavoriteList() {
        initCallbackFavoriteList();
        mVolleyService = new VolleyService(resultCallback, context);
        mVolleyService.postStringRequest(context, "POST", URLS.FAVORITE_LIST, getParamsFavoriteList(), HomeActivity.TOKEN);
    }

    private Map<String, String> getParamsFavoriteList() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("type", type);
        map.put("api_key", "YOUR_API_KEY");
        return map;
    }

    private void initCallbackFavoriteList() {
        resultCallback = new IResult() {
            @Override
            public void notifySuccess(String tag, String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    String responseStatus = responseObject.getString("response_status");
                    String responseMsg = responseObject.getString("response_msg");
                    if (responseStatus.equalsIgnoreCase("success")) {
                        // Clearing first means a repeat load replaces the rows instead of adding
                        // duplicates.
                        favoriteList.clear();
                        JSONArray jsonArray = responseObject.getJSONArray("response_data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element is turned back into a string and parsed by Gson
                            // into SearchData, matching keys to field names.
                            favoriteList.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), SearchData.class));
                        }
                        favoriteAdapter.notifyDataSetChanged();

                        // An empty list shows a message that depends on type. Any type other than
                        // "business" or "product" gets the Services wording.
                        if (favoriteList.size() == 0) {
                            if (type.equals("business")) {
                                tvNoData.setText("No Favourite Business found");
                            } else if (type.equals("product")) {
                                tvNoData.setText("No Favourite Products found");
                            } else {
                                tvNoData.setText("No Favourite Services found");
                            }
                            tvNoData.setVisibility(View.VISIBLE);
                            rvFavorite.setVisibility(View.GONE);
                        } else {
                            tvNoData.setVisibility(View.GONE);
                            rvFavorite.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A failed status shows the server's message and leaves the current rows
                        // and visibility unchanged.
                        Utils.dialog(context, responseMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String tag, VolleyError volleyError) {
                // A network failure is passed as text to Utils.getErrors, and the list is left
                // untouched.
                Utils.getErrors(context, volleyError.toString());
            }
        };
    }

    private class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_search, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            final SearchData data = favoriteList.get(position);

            // A non-empty URL is loaded with nolisting shown if the load fails. An empty one shows
            // nolisting directly, scaled with fit().
            if (!data.getImage().equals(""))
                Picasso.with(context).load(data.getImage()).error(R.drawable.nolisting).into(viewHolder.ivPostImage);
            else
                Picasso.with(context).load(R.drawable.nolisting).error(R.drawable.nolisting).fit().into(viewHolder.ivPostImage);
            viewHolder.tvName.setText(data.getTitle());
            viewHolder.tvCategory.setText(data.getCategory_name());

            viewHolder.cvProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Products and services share one detail screen; "product" is "1" or "0".
                    if (type.equals("business")) {
                        // Businesses send their id under "ID", while products and services use
                        // "data" together with the "product" flag.
                        startActivity(new Intent(context, BusinessDetailActivity.class).putExtra("ID", data.getBusiness_id()));
                    } else if (type.equals("product")) {
                        startActivity(new Intent(context, ProductServiceDetailActivity.class).putExtra("data", data.getProduct_id()).putExtra("product", "1"));
                    } else {
                        startActivity(new Intent(context, ProductServiceDetailActivity.class).putExtra("data", data.getService_id()).putExtra("product", "0"));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count follows favoriteList, which is empty until the first successful reply.
            return favoriteList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivPostImage;
            TextView tvName, tvCategory;
            CardView cvProduct;

            public ViewHolder(View v) {
                super(v);
                ivPostImage = v.findViewById(R.id.ivPostImage);
                tvName = v.findViewById(R.id.tvName);
                tvCategory = v.findViewById(R.id.tvCategory);
                cvProduct = v.findViewById(R.id.cvProduct);
            }
        }
    }
}
