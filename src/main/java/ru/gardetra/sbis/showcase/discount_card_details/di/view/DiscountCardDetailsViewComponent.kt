/*
 * Declares the Dagger component that builds the discount-card screen's presenter, router and view
 * model. It takes the cloud and wallet from the singleton component and binds the fragment, view
 * model and params as given instances.
 */
package ru.gardetra.sbis.showcase.discount_card_details.di.view

import androidx.fragment.app.Fragment
import dagger.BindsInstance
import dagger.Component
import ru.evlaria_clients.declaration.feature.discount_card_details.ui.DiscountCardDetailsParams
import ru.gardetra.sbis.showcase.discount_card_details.DiscountCardDetailsSingletonComponent
import ru.gardetra.sbis.showcase.discount_card_details.presentation.presenter.DiscountCardDetailsPresenter
import ru.gardetra.sbis.showcase.discount_card_details.presentation.router.DiscountCardDetailsRouter
import ru.gardetra.sbis.showcase.discount_card_details.presentation.view.DiscountCardDetailsFragment
import ru.gardetra.sbis.showcase.discount_card_details.presentation.viewmodel.DiscountCardDetailsViewModel

/**
 * The dependency's properties make DiscountCardCloud and WalletService available to the
 * interactor's injected constructor.
 */
@Component(dependencies = [DiscountCardDetailsSingletonComponent::class])
interface DiscountCardDetailsViewComponent {

    val presenter: DiscountCardDetailsPresenter
    val router: DiscountCardDetailsRouter
    val viewModel: DiscountCardDetailsViewModel

    fun inject(fragment: DiscountCardDetailsFragment)

    @Component.Builder
    interface Builder {
        // Every method of this builder must be called before build; a missing dependency or bound
        // instance makes build throw IllegalStateException.
        fun component(component: DiscountCardDetailsSingletonComponent): Builder

        // The view model is bound as given rather than created here, so the presenter uses the
        // very instance passed in, which can outlive this component.
        @BindsInstance
        fun viewModel(viewModel: DiscountCardDetailsViewModel): Builder

        // This fragment is the one DiscountCardDetailsRouter receives in its constructor.
        @BindsInstance
        fun androidComponent(fragment: Fragment): Builder

        @BindsInstance
        fun params(params: DiscountCardDetailsParams): Builder

        fun build(): DiscountCardDetailsViewComponent
    }
}
