package vijay.com.bloodamb.adapter

import butterknife.Unbinder
import butterknife.internal.Finder
import butterknife.internal.ViewBinder

// ButterKnife finds this class by the holder's binary name plus "_ViewBinder"
class `MyBloodRequestAdapter$MyRequestViewHolder_ViewBinder` : ViewBinder<MyBloodRequestAdapter.MyRequestViewHolder> {
  /**
   * Hands off to the Java binding, whose constructor fills every field of target.
   */
  override fun bind(finder: Finder, target: MyBloodRequestAdapter.MyRequestViewHolder, source: Any): Unbinder {
    return `MyBloodRequestAdapter$MyRequestViewHolder_ViewBinding`(target, finder, source)
  }
}
