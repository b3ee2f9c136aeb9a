package ru.gardetra.sbis.showcase.discount_card_details.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.evlaria_clients.design.databinding.SabyClientsDesignAddToWalletButtonBinding;
import ru.evlaria_clients.design.view.bonus.BonusesValueView;
import ru.evlaria_clients.design.view.discount_card_panel_view.DiscountCardPanelView;
import ru.evlaria_clients.design.view.referral.ReferralBannerView;
import ru.gardetra.sbis.showcase.discount_card_details.R;

/** View binding of layout/discount_card_details_fragment, written as view binding generates it. */
public final class DiscountCardDetailsFragmentBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SabyClientsDesignAddToWalletButtonBinding discountCardDetailsAddToWallet;

  @NonNull
  public final BonusesValueView discountCardDetailsBonusesValueContainer;

  @NonNull
  public final DiscountCardPanelView discountCardDetailsCardPanel;

  @NonNull
  public final TextView discountCardDetailsCloseIcon;

  @NonNull
  public final RelativeLayout discountCardDetailsContentContainer;

  @NonNull
  public final TextView discountCardDetailsEditIcon;

  @NonNull
  public final DiscountCardDetailsPhotoPreviewLayoutBinding discountCardDetailsPhotoPreviewLayout;

  @NonNull
  public final TextView discountCardDetailsPinIcon;

  @NonNull
  public final ReferralBannerView discountCardDetailsReferralBanner;

  private DiscountCardDetailsFragmentBinding(@NonNull ScrollView rootView,
      @NonNull SabyClientsDesignAddToWalletButtonBinding discountCardDetailsAddToWallet,
      @NonNull BonusesValueView discountCardDetailsBonusesValueContainer,
      @NonNull DiscountCardPanelView discountCardDetailsCardPanel,
      @NonNull TextView discountCardDetailsCloseIcon,
      @NonNull RelativeLayout discountCardDetailsContentContainer,
      @NonNull TextView discountCardDetailsEditIcon,
      @NonNull DiscountCardDetailsPhotoPreviewLayoutBinding discountCardDetailsPhotoPreviewLayout,
      @NonNull TextView discountCardDetailsPinIcon,
      @NonNull ReferralBannerView discountCardDetailsReferralBanner) {
    this.rootView = rootView;
    this.discountCardDetailsAddToWallet = discountCardDetailsAddToWallet;
    this.discountCardDetailsBonusesValueContainer = discountCardDetailsBonusesValueContainer;
    this.discountCardDetailsCardPanel = discountCardDetailsCardPanel;
    this.discountCardDetailsCloseIcon = discountCardDetailsCloseIcon;
    this.discountCardDetailsContentContainer = discountCardDetailsContentContainer;
    this.discountCardDetailsEditIcon = discountCardDetailsEditIcon;
    this.discountCardDetailsPhotoPreviewLayout = discountCardDetailsPhotoPreviewLayout;
    this.discountCardDetailsPinIcon = discountCardDetailsPinIcon;
    this.discountCardDetailsReferralBanner = discountCardDetailsReferralBanner;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscountCardDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.discount_card_details_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscountCardDetailsFragmentBinding bind(@NonNull View rootView) {
    return new DiscountCardDetailsFragmentBinding((ScrollView) rootView,
        SabyClientsDesignAddToWalletButtonBinding.bind(rootView.requireViewById(R.id.discount_card_details_add_to_wallet)),
        rootView.requireViewById(R.id.discount_card_details_bonuses_value_container),
        rootView.requireViewById(R.id.discount_card_details_card_panel),
        rootView.requireViewById(R.id.discount_card_details_close_icon),
        rootView.requireViewById(R.id.discount_card_details_content_container),
        rootView.requireViewById(R.id.discount_card_details_edit_icon),
        DiscountCardDetailsPhotoPreviewLayoutBinding.bind(rootView.requireViewById(R.id.discount_card_details_photo_preview_layout)),
        rootView.requireViewById(R.id.discount_card_details_pin_icon),
        rootView.requireViewById(R.id.discount_card_details_referral_banner));
  }
}
