/*
 * Dagger factory for SignatureModuleFactory that passes along the FileManager provider itself
 * rather than a resolved FileManager. get and provideInstance build a new factory on each call.
 * create and newSignatureModuleFactory are static entry points that take the same provider.
 */
package com.meltavel.loaddoc.signature;

import com.meltavel.loaddoc.file.FileManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignatureModuleFactory_Factory implements Factory<SignatureModuleFactory> {
  private final Provider<FileManager> fileManagerProvider;

  public SignatureModuleFactory_Factory(Provider<FileManager> fileManagerProvider) {
    this.fileManagerProvider = fileManagerProvider;
  }

  @Override
  public SignatureModuleFactory get() {
    return provideInstance(fileManagerProvider);
  }

  public static SignatureModuleFactory provideInstance(Provider<FileManager> fileManagerProvider) {
    // The provider is handed over unresolved, so no FileManager is obtained here.
    return new SignatureModuleFactory(fileManagerProvider);
  }

  public static SignatureModuleFactory_Factory create(Provider<FileManager> fileManagerProvider) {
    return new SignatureModuleFactory_Factory(fileManagerProvider);
  }

  public static SignatureModuleFactory newSignatureModuleFactory(
      Provider<FileManager> fileManagerProvider) {
    return new SignatureModuleFactory(fileManagerProvider);
  }
}
