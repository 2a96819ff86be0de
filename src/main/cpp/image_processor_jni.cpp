// JNI entry points of com.meltavel.loaddoc.file.ImageProcessor. Failures reach Java as a
// RuntimeException (IllegalArgumentException for bad input), except normalizeJpeg, which returns false.
#include <jni.h>

#include <stdexcept>
#include <string>
#include <vector>

#include <opencv2/imgcodecs.hpp>

#include "imageprocess.h"

using imageprocess::json;

namespace {

// The longest side of the downsampled copy that previews start from.
const int kPreviewSide = 1024;

std::string str(JNIEnv* env, jstring s) {
    if (s == nullptr) return "";
    const char* chars = env->GetStringUTFChars(s, nullptr);
    std::string out(chars);
    env->ReleaseStringUTFChars(s, chars);
    return out;
}

std::vector<unsigned char> bytes(JNIEnv* env, jbyteArray array) {
    if (array == nullptr) throw std::invalid_argument("No image data");
    std::vector<unsigned char> out(env->GetArrayLength(array));
    env->GetByteArrayRegion(array, 0, out.size(), reinterpret_cast<jbyte*>(out.data()));
    return out;
}

json parse(const std::string& text) {
    json out = json::parse(text.empty() ? "[]" : text, nullptr, false);
    if (out.is_discarded()) throw std::invalid_argument("Invalid json " + text);
    return out;
}

// Runs body and turns a C++ exception into a Java one.
template <typename T, typename F>
T guard(JNIEnv* env, T failed, F body) {
    try {
        return body();
    } catch (const std::invalid_argument& e) {
        env->ThrowNew(env->FindClass("java/lang/IllegalArgumentException"), e.what());
    } catch (const std::exception& e) {
        env->ThrowNew(env->FindClass("java/lang/RuntimeException"), e.what());
    }
    return failed;
}

// The box goes first when a page was found: the crop comes before the caller's transformations.
json withPage(const json& box, const json& transformations) {
    if (box.value("status", 0) != 1) return transformations;
    json list = json::array({box});
    list[0].erase("status");
    for (const auto& t : transformations) list.push_back(t);
    return list;
}

// Writes the image to path and, when cropPath is set and there is something to apply, the
// transformations' result to cropPath. The result json holds the fields of ImageProcessor.CropResult.
std::string cropResult(const cv::Mat& image, const std::string& path, const std::string& cropPath,
                       const json& transformations, bool detect, json result) {
    const json box = detect ? imageprocess::detectBoundingBox(image) : imageprocess::imageBox(image.size());
    const json list = withPage(box, transformations);
    std::string written;
    if (!cropPath.empty() && !list.empty()) {
        imageprocess::writeImage(cropPath, imageprocess::applyTransformations(image, list));
        written = cropPath;
    }
    imageprocess::writeImage(path, image);
    result.update({{"imagePath", path},
                   {"cropImagePath", written},
                   {"boundingBox", box},
                   {"originalWidth", image.cols},
                   {"originalHeight", image.rows}});
    return result.dump();
}

}  // namespace

extern "C" {

JNIEXPORT void JNICALL Java_com_meltavel_loaddoc_file_ImageProcessor_applyTransformations(
        JNIEnv* env, jobject, jstring source, jstring downsampled, jstring dest, jstring transformations,
        jboolean isColor, jboolean isUpright) {
    guard(env, 0, [&] {
        const std::string path = str(env, source);
        cv::Mat image = imageprocess::readImage(path, isColor, isUpright);
        // the transformations' pixels are those of the original, also on a downsampled copy
        double scale = imageprocess::downsampledScale(path, image);
        if (downsampled != nullptr) {
            const int width = image.cols;
            image = imageprocess::downsample(image, kPreviewSide);
            imageprocess::writeDownsampled(str(env, downsampled), image, width);
            scale *= static_cast<double>(image.cols) / width;
        }
        imageprocess::writeImage(str(env, dest),
                                 imageprocess::applyTransformations(image, parse(str(env, transformations)), scale));
        return 0;
    });
}

JNIEXPORT jstring JNICALL Java_com_meltavel_loaddoc_file_ImageProcessor_detectBoundedBox(
        JNIEnv* env, jobject, jbyteArray data, jint width, jint height) {
    return guard(env, static_cast<jstring>(nullptr), [&] {
        std::vector<unsigned char> frame = bytes(env, data);
        cv::Mat image;
        if (frame.size() > 2 && frame[0] == 0xFF && frame[1] == 0xD8) {
            // the frame as the camera gave it: the box is for the unrotated frame
            image = cv::imdecode(frame, cv::IMREAD_GRAYSCALE | cv::IMREAD_IGNORE_ORIENTATION);
        } else if (width > 0 && height > 0 && frame.size() >= static_cast<size_t>(width) * height) {
            image = cv::Mat(height, width, CV_8UC1, frame.data());  // the luma plane of NV21
        }
        if (image.empty()) throw std::invalid_argument("The data is neither a jpeg nor a width x height frame");
        return env->NewStringUTF(imageprocess::detectBoundingBox(image).dump().c_str());
    });
}

JNIEXPORT jstring JNICALL Java_com_meltavel_loaddoc_file_ImageProcessor_saveImage(
        JNIEnv* env, jobject, jbyteArray data, jint rotation, jstring dest, jstring crop, jstring transformations,
        jboolean enablePageDetection, jboolean enableBlurDetection) {
    return guard(env, static_cast<jstring>(nullptr), [&] {
        cv::Mat image = cv::imdecode(bytes(env, data), cv::IMREAD_COLOR | cv::IMREAD_IGNORE_ORIENTATION);
        if (image.empty()) throw std::invalid_argument("Unable to decode the image data");
        image = imageprocess::rotate(image, rotation);
        const json list = parse(str(env, transformations));
        json result = json::object();
        if (enableBlurDetection) result["laplaceVariance"] = imageprocess::laplaceVariance(image);
        const bool detect = enablePageDetection && !imageprocess::hasPerspective(list);
        return env->NewStringUTF(cropResult(image, str(env, dest), str(env, crop), list, detect, result).c_str());
    });
}

JNIEXPORT jstring JNICALL Java_com_meltavel_loaddoc_file_ImageProcessor_processImage(
        JNIEnv* env, jobject, jstring source, jstring dest, jstring transformations, jstring cropFolder,
        jboolean enablePageDetection, jboolean asRecomputeCropping) {
    return guard(env, static_cast<jstring>(nullptr), [&] {
        const cv::Mat image = imageprocess::readImage(str(env, source), true, false);
        const json list = parse(str(env, transformations));
        const std::string path = str(env, dest), folder = str(env, cropFolder);
        std::string crop;
        if (!folder.empty()) {
            const std::string name = path.substr(path.find_last_of('/') + 1);
            crop = folder + "/" + name.substr(0, name.find_last_of('.')) + "_crop.jpg";
        }
        const bool detect = enablePageDetection && (asRecomputeCropping || !imageprocess::hasPerspective(list));
        return env->NewStringUTF(cropResult(image, path, crop, list, detect, json::object()).c_str());
    });
}

JNIEXPORT jboolean JNICALL Java_com_meltavel_loaddoc_file_ImageProcessor_normalizeJpeg(
        JNIEnv* env, jclass, jstring source, jstring dest) {
    // An upright baseline jpeg without the source's metadata.
    try {
        imageprocess::writeImage(str(env, dest), imageprocess::readImage(str(env, source), true, false));
        return JNI_TRUE;
    } catch (const std::exception&) {
        return JNI_FALSE;
    }
}

}  // extern "C"
