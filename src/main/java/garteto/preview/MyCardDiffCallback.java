package garteto.preview;

import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.prinotix.service.database.entities.MyCard;

import java.util.List;

/**
 * Compares cards by id for identity and by face, back and serial for content; a null list counts
 * as empty.
 */
public class MyCardDiffCallback extends DiffUtil.Callback {
   private List<MyCard> oldCards;
   private List<MyCard> newCards;

   public MyCardDiffCallback(List<MyCard> oldCards, List<MyCard> newCards) {
      this.oldCards = oldCards;
      this.newCards = newCards;
   }

   @Override
   public int getOldListSize() {
      return this.oldCards != null?this.oldCards.size():0;
   }

   @Override
   public int getNewListSize() {
      return this.newCards != null?this.newCards.size():0;
   }

   @Override
   public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
      return this.oldCards.get(oldItemPosition).getId() == this.newCards.get(newItemPosition).getId();
   }

   @Override
   public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
      MyCard oldCard = this.oldCards.get(oldItemPosition);
      MyCard newCard = this.newCards.get(newItemPosition);
      // Face, back and serial are compared null-safely, and all three must match for the contents
      // to count as equal; an upload gives the row its serial.
      return TextUtils.equals(oldCard.getFace(), newCard.getFace())?TextUtils.equals(oldCard.getBack(), newCard.getBack()) && TextUtils.equals(oldCard.getObjectId(), newCard.getObjectId()):false;
   }

   @Override
   public Object getChangePayload(int oldItemPosition, int newItemPosition) {
      MyCard oldCard = this.oldCards.get(oldItemPosition);
      MyCard newCard = this.newCards.get(newItemPosition);
      Bundle diff = new Bundle();
      // A null old face always records the new face, even when that one is null too.
      if(oldCard.getFace() == null || !oldCard.getFace().equals(newCard.getFace())) {
         diff.putString("KEY_FACE", newCard.getFace());
      }

      if(oldCard.getBack() == null || !oldCard.getBack().equals(newCard.getBack())) {
         diff.putString("KEY_BACK", newCard.getBack());
      }

      // An empty bundle becomes null, meaning no field changed.
      return diff.size() == 0?null:diff;
   }
}
