/*
 * Wraps a LinearLayout root and looks up its image, progress bar and text children by id once,
 * while the binding is constructed.
 */
package ru.evlaria_clients.design.databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import ru.evlaria_clients.design.R

/** View binding of layout/saby_clients_design_add_to_wallet_button, as view binding generates it. */
class SabyClientsDesignAddToWalletButtonBinding private constructor(val root: LinearLayout) {
    /**
     * requireViewById throws instead of returning null, so a layout missing any of these ids fails
     * here, during bind.
     */
    val sabyClientsDesignAddToWalletImage: ImageView = root.requireViewById(R.id.saby_clients_design_add_to_wallet_image)
    val sabyClientsDesignAddToWalletProgress: ProgressBar = root.requireViewById(R.id.saby_clients_design_add_to_wallet_progress)
    val sabyClientsDesignAddToWalletText: TextView = root.requireViewById(R.id.saby_clients_design_add_to_wallet_text)

    companion object {
        // bind casts the view to LinearLayout, so any other root type throws ClassCastException.
        @JvmStatic
        fun bind(rootView: View) = SabyClientsDesignAddToWalletButtonBinding(rootView as LinearLayout)
    }
}
