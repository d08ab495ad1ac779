/*
 * A click walks the clicked view's context chain up to the ProfileSetting activity, then records
 * the avatar at this position as the chosen one and shows its drawable.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import asav.sharein.ProfileSetting;

/**
 * Avatar cell click in ProfileSetting: makes that avatar the chosen one and shows it in the preview.
 */
public class AvatarClickListener implements View.OnClickListener {

    public final ProfileSetting.AvatarAdapter adapter;
    public final int drawableId;
    public final int position;

    public AvatarClickListener(ProfileSetting.AvatarAdapter adapter, int drawableId, int position) {
        this.adapter = adapter;
        this.drawableId = drawableId;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // Views may hold a wrapped context, so base contexts are unwrapped until the activity is
        // reached; a context that is not a ContextWrapper before that point throws
        // ClassCastException.
        while (!(context instanceof ProfileSetting)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        ProfileSetting a = (ProfileSetting) context;
        // position indexes avatarNames, so it must lie within that array.
        a.selectedAvatar = a.avatarNames[position];
        a.avatarView.setImageResource(drawableId);
    }
}
