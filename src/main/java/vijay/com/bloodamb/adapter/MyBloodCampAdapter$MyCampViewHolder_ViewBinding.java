/*
 * Looks up the six views of a camp row in the source view and assigns them to the holder's fields,
 * using the same ids that MyCampViewHolder declares in its annotations. The binding keeps the
 * holder until unbind, which nulls every field it set and then drops the holder. After that, a
 * repeated unbind throws IllegalStateException.
 */
package vijay.com.bloodamb.adapter;

import android.support.v7.widget.CardView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import de.hdodenhof.circleimageview.CircleImageView;

import vijay.com.bloodamb.R;

public final class MyBloodCampAdapter$MyCampViewHolder_ViewBinding implements Unbinder {
    private MyBloodCampAdapter.MyCampViewHolder target;

    public MyBloodCampAdapter$MyCampViewHolder_ViewBinding(MyBloodCampAdapter.MyCampViewHolder target, Finder finder,
                                           Object source) {
        this.target = target;

        // The quoted names only describe the field when a required view is missing or has the
        // wrong class.
        target.txtName = finder.findRequiredViewAsType(source, R.id.txtCampName, "field 'txtName'",
                TextView.class);
        target.txtCampDate = finder.findRequiredViewAsType(source, R.id.txtCampDate, "field 'txtCampDate'",
                TextView.class);
        target.txtCampLocation = finder.findRequiredViewAsType(source, R.id.txtCampLocation, "field 'txtCampLocation'",
                TextView.class);
        // The view is fetched as CircleImageView to match the holder's field type, so a view of
        // another class with this id makes the lookup fail.
        target.campImage = finder.findRequiredViewAsType(source, R.id.campImage, "field 'campImage'",
            CircleImageView.class);
        target.cardview = finder.findRequiredViewAsType( source, R.id.cardview, "field 'cardview'",
            CardView.class);
        target.img_select = finder.findRequiredViewAsType( source, R.id.img_select, "field 'img_select'",
            ImageView.class);
    }

    @Override
    public void unbind() {
        MyBloodCampAdapter.MyCampViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.txtName = null;
        target.txtCampDate = null;
        target.txtCampLocation = null;
        target.campImage=null;
        target.cardview=null;
        target.img_select=null;

        this.target = null;
    }
}
