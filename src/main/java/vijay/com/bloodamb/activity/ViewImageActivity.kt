/*
 * Loads the remote image with Picasso into the one bound view, and finishes the screen when the
 * back arrow is tapped.
 */
package vijay.com.bloodamb.activity

import android.os.Bundle
import android.widget.ImageView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.squareup.picasso.Picasso

import vijay.com.bloodamb.R
import vijay.com.bloodamb.util.UtilActivity

/**
 * Shows the image at the "url" extra full screen.
 */
class ViewImageActivity : UtilActivity() {

    @BindView(R.id.image)
    lateinit var image: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_image)
        // Must follow setContentView, as ButterKnife finds R.id.image in the inflated layout;
        // image is lateinit, so reading it earlier throws.
        ButterKnife.bind(this)
        Picasso.get().load(intent.getStringExtra("url")).into(image)
    }

    @OnClick(R.id.imgBack)
    fun back() {
        finish()
    }
}
