/*
 * Supplies a DatabaseHelper to Dagger by passing a Context from the injected provider to
 * AppModule.providesDatabaseHelper. get() routes through provideInstance to the static proxy,
 * which is public and static so a caller holding a module and a Context can use it without a
 * factory instance.
 */
package com.meltavel.loaddoc;

import android.content.Context;

import com.meltavel.loaddoc.database.DatabaseHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("nullness:method.invocation.invalid")
public final class AppModule_ProvidesDatabaseHelperFactory implements Factory<DatabaseHelper> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvidesDatabaseHelperFactory(
      AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DatabaseHelper get() {
    return provideInstance(module, contextProvider);
  }

  public static DatabaseHelper provideInstance(
      AppModule module, Provider<Context> contextProvider) {
    return proxyProvidesDatabaseHelper(module, contextProvider.get());
  }

  public static AppModule_ProvidesDatabaseHelperFactory create(
      AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvidesDatabaseHelperFactory(module, contextProvider);
  }

  public static DatabaseHelper proxyProvidesDatabaseHelper(AppModule instance, Context context) {
    // A null from the module method fails here with a NullPointerException carrying this message,
    // so consumers of the binding never receive null.
    return Preconditions.checkNotNull(
        instance.providesDatabaseHelper(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
