package app.ui.ministatement;

import android.widget.Toast;

import b.b.b.i;
import b.b.b.k;
import b.b.b.l;
import b.b.b.p;
import b.b.b.s;
import b.b.b.t;
import b.b.b.u;

import com.fennotro.bank.dailycollection.activity.home_menu.reports.MemberAccountMiniStatement;

import kotlin.jvm.internal.Intrinsics;

/**
 * Unlike the upload error listener, this resets nothing in the UI; it only shows a toast naming
 * the error type.
 */
public final class MiniStatementErrorListener implements p.a {
    public final MemberAccountMiniStatement.StatementLoadTask this$0;

    public MiniStatementErrorListener(MemberAccountMiniStatement.StatementLoadTask statementLoadTask) {
        this.this$0 = statementLoadTask;
    }

    @Override
    public void a(u error) {
        String str;
        Intrinsics.checkNotNullParameter(error, "error");
        MemberAccountMiniStatement statement = this.this$0.this$0;
        Intrinsics.checkNotNullParameter(statement, "context");
        Intrinsics.checkNotNullParameter(error, "error");
        if (error instanceof com.android.volley.AuthFailureError) {
            str = "AuthFailureError";
        } else if (error instanceof i) {
            str = "NetworkError";
        } else if (error instanceof k) {
            str = "NoConnectionError";
        } else if (error instanceof l) {
            str = "ParseError";
        } else if (error instanceof s) {
            str = "ServerError";
        } else if (!(error instanceof t)) {
            return;
        } else {
            str = "TimeoutError";
        }
        // The toast shows a fixed English label such as "TimeoutError", not a string resource.
        Toast.makeText(statement, str, 1).show();
    }
}
