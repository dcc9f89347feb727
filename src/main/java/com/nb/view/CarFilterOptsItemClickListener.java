/*
 * Handles a tap on a drawer row. In car-filter mode, or for list id 8, the tap only toggles check
 * state through toggleChoice and the drawer reports later on submission; otherwise the select
 * listener, if set, hears the tapped choice at once. The filter click listener, when set, hears
 * every tap unless the list id is -1.
 */
package com.nb.view;

import android.view.View;
import android.widget.AdapterView;

import com.nb.bean.BHChoose;

class CarFilterOptsItemClickListener
  implements AdapterView.OnItemClickListener
{
  CarFilterOptsDrawer drawer;

  CarFilterOptsItemClickListener(CarFilterOptsDrawer drawer)
  {
    this.drawer = drawer;
  }

  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    BHChoose choice = drawer.choices.get(position);
    if (drawer.carFilterFrom == true) {
      drawer.toggleChoice(choice, position);
    } else {
      if ((drawer.itemSelectListener != null) && 
        (drawer.listViewId != 8)) {
        drawer.itemSelectListener.onItemSelect(choice, drawer.listViewId, new int[] { position });
      }

      if (drawer.listViewId == 8) {
        drawer.toggleChoice(choice, position);
      }
    }

    if ((drawer.filterItemClickListener != null) && (drawer.listViewId != -1))
      drawer.filterItemClickListener.onFilterItemClick(choice, drawer.listViewId, new int[] { position });
  }
}
