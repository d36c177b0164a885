/*
 * Holds a SlotChoreModel passed to its package-private constructor and declares no other
 * behaviour.
 */
package com.calrozo.parent.data.remote.network.retrofit;

import com.calrozo.parent.data.models.slot_chore.SlotChoreModel;

public class NetworkRepository {
  SlotChoreModel slotChoreModel;

  NetworkRepository(
      SlotChoreModel slotChoreModel
      ) {
    this.slotChoreModel = slotChoreModel;
  }

}
