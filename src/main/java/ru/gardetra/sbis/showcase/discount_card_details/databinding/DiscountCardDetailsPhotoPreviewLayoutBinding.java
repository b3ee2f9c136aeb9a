package ru.gardetra.sbis.showcase.discount_card_details.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import ru.evlaria_clients.design.view.photo.DiscountCardPhotoView;
import ru.gardetra.sbis.showcase.discount_card_details.R;

/** View binding of layout/discount_card_details_photo_preview_layout, written as view binding generates it. */
public final class DiscountCardDetailsPhotoPreviewLayoutBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DiscountCardPhotoView discountCardDetailsBackPhoto;

  @NonNull
  public final DiscountCardPhotoView discountCardDetailsFrontPhoto;

  private DiscountCardDetailsPhotoPreviewLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull DiscountCardPhotoView discountCardDetailsBackPhoto,
      @NonNull DiscountCardPhotoView discountCardDetailsFrontPhoto) {
    this.rootView = rootView;
    this.discountCardDetailsBackPhoto = discountCardDetailsBackPhoto;
    this.discountCardDetailsFrontPhoto = discountCardDetailsFrontPhoto;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscountCardDetailsPhotoPreviewLayoutBinding bind(@NonNull View rootView) {
    return new DiscountCardDetailsPhotoPreviewLayoutBinding((LinearLayout) rootView,
        rootView.requireViewById(R.id.discount_card_details_back_photo),
        rootView.requireViewById(R.id.discount_card_details_front_photo));
  }
}
