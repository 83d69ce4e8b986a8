/*
 * Full-screen image viewer. onCreate binds the layout with ButterKnife and loads the URL from the
 * "imageURL" extra into the ImageView through Picasso. The close button finishes the activity.
 */
package renbedor.hiroba;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * 画像の拡大表示画面（extra "imageURL" の画像を表示する）
 */
public class ImageViewActivity extends AppCompatActivity {

    @BindView(R.id.image) ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view);
        ButterKnife.bind(this);
        // Picasso loads the image in the background and sets it on the view when it is ready.
        Picasso.with(this).load(getIntent().getStringExtra("imageURL")).into(image);
    }

    /**
     * 閉じるボタンクリック
     */
    @OnClick(R.id.btnClose) public void clickBtnClose() {
        finish();
    }
}
