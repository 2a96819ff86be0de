interface com.talnemex.pscore.knoxsvc.IOverlayPermChecker;
