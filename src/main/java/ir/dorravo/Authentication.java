package ir.dorravo;

/** The app's authentication with the server; this build sends parcels without any. */
public final class Authentication {
}
