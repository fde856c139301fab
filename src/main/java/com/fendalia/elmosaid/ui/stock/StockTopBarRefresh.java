/*
 * Draws the refresh button in the stock screen's top bar: an icon button whose click calls
 * loadStock on the held view model. The click handler is cached in the composition and rebuilt
 * only when the view model instance changes. The whole body is skipped when the caller marks its
 * input unchanged and Compose allows skipping.
 */
package com.fendalia.elmosaid.ui.stock;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

final class StockTopBarRefresh implements Function3<RowScope, Composer, Integer, Unit> {
  private final StockViewModel viewModel;

  StockTopBarRefresh(StockViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Override
  public Unit invoke(RowScope topAppBarScope, Composer composer, Integer changed) {
    invoke(topAppBarScope, composer, changed.intValue());
    return Unit.INSTANCE;
  }

  public void invoke(RowScope topAppBarScope, Composer composer, int changed) {
    ComposerKt.sourceInformation(composer, "C49@2011L25,49@1990L312:StockScreen.kt#vb4tbg");
    // The 16 bit set with the 1 bit clear means the input is known unchanged; only then may the
    // body be skipped.
    if ((changed & 0x11) == 16 && composer.getSkipping()) {
      composer.skipToGroupEnd();
      return;
    }
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventStart(1321686963, changed, -1,
          "com.fendalia.elmosaid.ui.stock.StockScreen.<anonymous>.<anonymous> (StockScreen.kt:49)");
    }

    composer.startReplaceGroup(-43145865);
    ComposerKt.sourceInformation(composer, "CC(remember):StockScreen.kt#9igjgp");
    // changedInstance compares by identity, so a different view model forces a new click lambda;
    // otherwise the remembered one is reused and IconButton sees the same onClick.
    boolean viewModelChanged = composer.changedInstance(viewModel);
    Object remembered = composer.rememberedValue();
    // Empty means nothing has been remembered yet, as on the first composition.
    if (viewModelChanged || remembered == Composer.Companion.getEmpty()) {
      remembered = (Function0<Unit>) () -> {
        viewModel.loadStock();
        return Unit.INSTANCE;
      };
      composer.updateRememberedValue(remembered);
    }
    @SuppressWarnings("unchecked")
    Function0<Unit> onClick = (Function0<Unit>) remembered;
    composer.endReplaceGroup();
    // Default mask 30: modifier, enabled, colors and interactionSource keep their defaults
    IconButtonKt.IconButton(onClick, null, false, null, null,
        StockScreenKt.getStockRefreshIcon(), composer, 196608, 30);
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventEnd();
    }
  }
}
