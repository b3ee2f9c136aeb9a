/*
 * Shows a debug dialog with the SPP and company name given to newInstance and one button per
 * Server.Host. A tap posts that host's name to the parent fragment manager under
 * SETTINGS_RESULT_KEY and closes the dialog. MainActivity listens for that key and passes the
 * result to its presenter.
 */
package ru.evlaria.clients.brand.presentation.main.presentation.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import ru.gardetra.sbis.network_native.httpclient.Server

/** Отладочные настройки: показывает SPP и компанию, выбранный хост уходит результатом [SETTINGS_RESULT_KEY]. */
class BrandSettingsFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            // requireArguments throws if the fragment was created without newInstance.
            addView(TextView(context).apply { text = requireArguments().getString(SPP_UUID) })
            addView(TextView(context).apply { text = requireArguments().getString(COMPANY_NAME) })
            Server.Host.values().forEach { host ->
                addView(Button(context).apply {
                    text = host.name
                    setOnClickListener {
                        // The bundle key equals the request key, and the value is host.name, so
                        // the receiver has to map the name back to a Server.Host.
                        parentFragmentManager.setFragmentResult(SETTINGS_RESULT_KEY, bundleOf(SETTINGS_RESULT_KEY to host.name))
                        dismiss()
                    }
                })
            }
        }

    companion object {
        const val SETTINGS_RESULT_KEY = "BRAND_SETTINGS_RESULT_KEY"
        private const val SPP_UUID = "SPP_UUID"
        private const val COMPANY_NAME = "COMPANY_NAME"

        fun newInstance(sppUuid: String, companyName: String) =
            BrandSettingsFragment().apply { arguments = bundleOf(SPP_UUID to sppUuid, COMPANY_NAME to companyName) }
    }
}
