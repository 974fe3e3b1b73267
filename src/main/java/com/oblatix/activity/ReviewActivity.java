/*
 * Shows a read-only list of reviews that the launching screen passes in as a serializable "data"
 * extra. onCreate finds the views and attaches ReviewAdapter to the RecyclerView. It then replaces
 * reviewList with the extra and notifies the adapter. The adapter reads each row's name, comment,
 * date, rating and image from that list, and loads the image with Picasso. No network call is made
 * here, and the back arrow only finishes the activity.
 */
package com.oblatix.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblatix.R;
import com.oblatix.model.ReviewData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ReviewActivity extends AppCompatActivity implements View.OnClickListener {
  ImageView ivBack;
  Context context;
  RecyclerView rvReviews;
  Gson gson = new Gson();
  /**
   * The adapter is created with the activity, before onCreate runs, so it exists when setAdapter
   * is called; until the list is swapped it reports zero rows from the empty initial list.
   */
  ReviewAdapter reviewAdapter = new ReviewAdapter();
  ArrayList<ReviewData> reviewList = new ArrayList<>();
  TextView tvTitle;
  ReviewData reviewData;
  TextView tv_noresult;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_review_get);
    context = this;
    tvTitle = findViewById(R.id.tvTitle);
    tv_noresult = findViewById(R.id.tv_noresult);
    ivBack = findViewById(R.id.ivBack);
    ivBack.setOnClickListener(this);
    rvReviews = findViewById(R.id.rvEnquiries1);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
    rvReviews.setLayoutManager(layoutManager);
    rvReviews.setAdapter(reviewAdapter);

    // The adapter reads reviewList through this outer field on every call. Swapping the list
    // after setAdapter is therefore picked up once the change is notified.
    reviewList =
        (ArrayList<ReviewData>) getIntent().getSerializableExtra("data");

    reviewAdapter.notifyDataSetChanged();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ivBack:
        finish();
        break;
    }
  }

  private class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v =
          LayoutInflater.from(parent.getContext()).inflate(R.layout.row_review, parent, false);
      ViewHolder vh = new ViewHolder(v);
      return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
      // position indexes reviewList as it stands at bind time, so the list must match the count
      // that getItemCount last reported.
      ReviewData review = reviewList.get(position);
      holder.tvUserName.setText(review.getName());
      holder.tvUserComment.setText(review.getComments());
      holder.tvDate.setText(review.getCreated());
      holder.tvRating.setText(review.getRating());
      // An empty image string loads the bundled no_image drawable instead of a URL; both branches
      // call into(), so a recycled row gets a new picture rather than keeping the previous row's
      // one.
      if (!review.getImage().equals("")) {
        Picasso
            .with(context)
            .load(review.getImage())
            .into(holder.ivItemImg);
      } else {
        Picasso
            .with(context)
            .load(R.drawable.no_image)
            .into(holder.ivItemImg);
      }

      // The same rating string is shown as text above and parsed as a float here for the star bar,
      // so "4.5" shows as "4.5" and as four and a half stars.
      holder.ratingBarDelivery.setRating(Float.parseFloat(review.getRating()));
    }

    @Override
    public int getItemCount() {
      return reviewList.size();
    }

    /**
     * Looks up the row_review views once per inflated row, so each bind only sets values on them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
      ImageView ivItemImg;
      LinearLayout ll;
      TextView tvUserName;
      TextView tvUserComment;
      TextView tvDate;
      TextView tvRating;
      RatingBar ratingBarDelivery;

      public ViewHolder(View itemView) {
        super(itemView);
        ivItemImg = itemView.findViewById(R.id.ivItemImg);
        tvUserName = itemView.findViewById(R.id.tvUserName);
        tvUserComment = itemView.findViewById(R.id.tvUserComment);
        tvDate = itemView.findViewById(R.id.tvDate);
        tvRating = itemView.findViewById(R.id.tvRating);
        ratingBarDelivery = itemView.findViewById(R.id.ratingBarDelivery);
      }
    }
  }
}
