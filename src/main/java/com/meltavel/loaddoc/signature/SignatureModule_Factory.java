/*
 * Dagger factory that assembles SignatureModule from a FileManager provider and a
 * ReactApplicationContext provider. On each call, get() resolves both providers through
 * provideInstance and builds a new module. create wraps the providers, and newSignatureModule
 * takes values that are already resolved.
 */
package com.meltavel.loaddoc.signature;

import com.meltavel.loaddoc.file.FileManager;
import com.facebook.react.bridge.ReactApplicationContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignatureModule_Factory implements Factory<SignatureModule> {
  private final Provider<FileManager> fileManagerProvider;

  private final Provider<ReactApplicationContext> reactContextProvider;

  public SignatureModule_Factory(Provider<FileManager> fileManagerProvider,
      Provider<ReactApplicationContext> reactContextProvider) {
    this.fileManagerProvider = fileManagerProvider;
    this.reactContextProvider = reactContextProvider;
  }

  @Override
  public SignatureModule get() {
    return provideInstance(fileManagerProvider, reactContextProvider);
  }

  public static SignatureModule provideInstance(Provider<FileManager> fileManagerProvider,
      Provider<ReactApplicationContext> reactContextProvider) {
    // Arguments follow the constructor order: FileManager first, then the context.
    return new SignatureModule(fileManagerProvider.get(), reactContextProvider.get());
  }

  public static SignatureModule_Factory create(Provider<FileManager> fileManagerProvider,
      Provider<ReactApplicationContext> reactContextProvider) {
    return new SignatureModule_Factory(fileManagerProvider, reactContextProvider);
  }

  public static SignatureModule newSignatureModule(FileManager fileManager,
      ReactApplicationContext reactContext) {
    return new SignatureModule(fileManager, reactContext);
  }
}
