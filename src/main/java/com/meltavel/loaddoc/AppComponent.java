/*
 * Declares a singleton-scoped Dagger component built from AppModule whose inject methods fill the
 * @Inject members of FileCache, MainActivity and MainApplication.
 */
package com.meltavel.loaddoc;

import com.meltavel.loaddoc.file.FileCache;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
        AppModule.class,
})

public interface AppComponent {

    void inject(FileCache fileCache);

    void inject(MainActivity activity);

    void inject(MainApplication application);

}
