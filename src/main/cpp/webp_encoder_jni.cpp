// JNI entry point of com.meltavel.loaddoc.file.WebpEncoder: lossy webp through libwebp, whose
// target_size search re-encodes up to `pass` times to come close to the target size.
#include <jni.h>

#include <fstream>
#include <string>

#include <webp/encode.h>

#include "imageprocess.h"

namespace {

std::string str(JNIEnv* env, jstring s) {
    if (s == nullptr) return "";
    const char* chars = env->GetStringUTFChars(s, nullptr);
    std::string out(chars);
    env->ReleaseStringUTFChars(s, chars);
    return out;
}

bool encode(const std::string& source, const std::string& dest, int targetSize, int passes, int quality,
            int method) {
    const cv::Mat image = imageprocess::readImage(source, true, false);
    WebPConfig config;
    if (!WebPConfigInit(&config)) return false;
    config.target_size = targetSize;
    config.pass = passes;
    config.quality = quality;
    config.method = method;
    if (!WebPValidateConfig(&config)) return false;

    WebPPicture picture;
    if (!WebPPictureInit(&picture)) return false;
    picture.width = image.cols;
    picture.height = image.rows;
    WebPMemoryWriter writer;
    WebPMemoryWriterInit(&writer);
    picture.writer = WebPMemoryWrite;
    picture.custom_ptr = &writer;
    bool ok = WebPPictureImportBGR(&picture, image.data, static_cast<int>(image.step)) &&
              WebPEncode(&config, &picture);
    WebPPictureFree(&picture);
    if (ok) {
        std::ofstream out(dest, std::ios::binary | std::ios::trunc);
        out.write(reinterpret_cast<const char*>(writer.mem), writer.size);
        ok = static_cast<bool>(out);
    }
    WebPMemoryWriterClear(&writer);
    return ok;
}

}  // namespace

extern "C" JNIEXPORT jboolean JNICALL Java_com_meltavel_loaddoc_file_WebpEncoder_encode(
        JNIEnv* env, jclass, jstring src, jstring webpFile, jint targetSize, jint numPasses, jint webpQuality,
        jint webpMethod) {
    try {
        return encode(str(env, src), str(env, webpFile), targetSize, numPasses, webpQuality, webpMethod);
    } catch (const std::exception&) {
        return JNI_FALSE;
    }
}
