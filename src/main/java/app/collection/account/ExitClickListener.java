package app.collection.account;

import android.content.DialogInterface;

public final class ExitClickListener implements DialogInterface.OnClickListener {
    public final d.b.c.j activity;

    public ExitClickListener(d.b.c.j activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        activity.finish();
        activity.moveTaskToBack(true);
        System.exit(0);
    }
}
