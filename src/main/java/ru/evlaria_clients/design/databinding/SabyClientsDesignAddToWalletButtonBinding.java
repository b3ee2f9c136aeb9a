package ru.evlaria_clients.design.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ru.evlaria_clients.design.R;

/** View binding of layout/saby_clients_design_add_to_wallet_button, written as view binding generates it. */
public final class SabyClientsDesignAddToWalletButtonBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView sabyClientsDesignAddToWalletImage;

  @NonNull
  public final ProgressBar sabyClientsDesignAddToWalletProgress;

  @NonNull
  public final TextView sabyClientsDesignAddToWalletText;

  private SabyClientsDesignAddToWalletButtonBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView sabyClientsDesignAddToWalletImage,
      @NonNull ProgressBar sabyClientsDesignAddToWalletProgress,
      @NonNull TextView sabyClientsDesignAddToWalletText) {
    this.rootView = rootView;
    this.sabyClientsDesignAddToWalletImage = sabyClientsDesignAddToWalletImage;
    this.sabyClientsDesignAddToWalletProgress = sabyClientsDesignAddToWalletProgress;
    this.sabyClientsDesignAddToWalletText = sabyClientsDesignAddToWalletText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SabyClientsDesignAddToWalletButtonBinding bind(@NonNull View rootView) {
    return new SabyClientsDesignAddToWalletButtonBinding((LinearLayout) rootView,
        rootView.requireViewById(R.id.saby_clients_design_add_to_wallet_image),
        rootView.requireViewById(R.id.saby_clients_design_add_to_wallet_progress),
        rootView.requireViewById(R.id.saby_clients_design_add_to_wallet_text));
  }
}
