/*
 * Renders one row of a lazy stock list. Given a position, it takes the Stock at that index from
 * the held list and draws it with StockItem, skipping the work when Compose reports the scope and
 * index unchanged.
 */
package com.fendalia.elmosaid.ui.stock;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.fendalia.elmosaid.data.models.Stock;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public final class StockItemContent implements Function4<LazyItemScope, Integer, Composer, Integer, Unit> {
  /**
   * Read by index on every call, so it must cover every index the lazy list asks for.
   */
  private final List<Stock> items;

  public StockItemContent(List<Stock> items) {
    this.items = items;
  }

  @Override
  public Unit invoke(LazyItemScope itemScope, Integer index, Composer composer, Integer changed) {
    invoke(itemScope, index.intValue(), composer, changed.intValue());
    return Unit.INSTANCE;
  }

  public void invoke(LazyItemScope itemScope, int index, Composer composer, int changed) {
    ComposerKt.sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma");
    // Recompute the change bits for the scope and index when the caller left them unknown
    int dirty;
    if ((changed & 6) == 0) {
      dirty = (composer.changed(itemScope) ? 4 : 2) | changed;
    } else {
      dirty = changed;
    }
    // Same for the index: 32 marks it changed, 16 unchanged.
    if ((changed & 0x30) == 0) {
      dirty |= composer.changed(index) ? 32 : 16;
    }
    // Example: an unchanged scope (2), an unchanged index (16) and caller bit 128 give dirty &
    // 0x93 == 146, so with skipping allowed the row keeps its previous output.
    if ((dirty & 0x93) == 146 && composer.getSkipping()) {
      composer.skipToGroupEnd();
      return;
    }
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventStart(-632812321, dirty, -1,
          "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)");
    }

    // An index past the end of the list throws here.
    Stock item = items.get(index);
    composer.startReplaceGroup(398095216);
    ComposerKt.sourceInformation(composer, "C*171@7083L24:StockScreen.kt#vb4tbg");
    StockScreenKt.StockItem(item, composer, 0);
    composer.endReplaceGroup();
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventEnd();
    }
  }
}
