#include "imageprocess.h"

#include <algorithm>
#include <array>
#include <cmath>
#include <fstream>
#include <iterator>
#include <stdexcept>
#include <vector>

#include <opencv2/imgcodecs.hpp>
#include <opencv2/imgproc.hpp>

namespace imageprocess {

namespace {

const int kJpegQuality = 95;
// The text of the jpeg comment (COM segment) that writeDownsampled adds, before the width.
const std::string kOriginalWidth = "imageprocess original width ";

// A number field, or fallback when it is missing or null.
double number(const json& object, const char* key, double fallback) {
    auto it = object.find(key);
    return (it != object.end() && it->is_number()) ? it->get<double>() : fallback;
}

bool point(const json& object, const char* key, cv::Point2f& out) {
    auto it = object.find(key);
    if (it == object.end() || !it->is_object()) return false;
    out = cv::Point2f(static_cast<float>(number(*it, "x", NAN)), static_cast<float>(number(*it, "y", NAN)));
    return !std::isnan(out.x) && !std::isnan(out.y);
}

// Crops the quadrilateral to an upright rectangle as large as its longer edges. The corners are
// pixels (times pixelScale), or of a width x height frame given with them (a BoundingBox), turned
// by its rotation (the camera frame is sent unrotated) and then scaled to the image.
cv::Mat perspective(const cv::Mat& image, const json& t, double pixelScale) {
    std::array<cv::Point2f, 4> corners;  // clockwise from the top left
    if (!point(t, "topLeft", corners[0]) || !point(t, "topRight", corners[1]) ||
        !point(t, "bottomRight", corners[2]) || !point(t, "bottomLeft", corners[3])) {
        throw std::invalid_argument("perspective transformation without its four corners");
    }
    float width = static_cast<float>(number(t, "width", 0));
    float height = static_cast<float>(number(t, "height", 0));
    if (width > 0 && height > 0) {
        const int turns = ((static_cast<int>(number(t, "rotation", 0)) / 90) % 4 + 4) % 4;
        for (int i = 0; i < turns; i++) {
            // one clockwise quarter turn of the frame; the corner names move along with it
            for (auto& p : corners) p = cv::Point2f(height - p.y, p.x);
            std::rotate(corners.rbegin(), corners.rbegin() + 1, corners.rend());
            std::swap(width, height);
        }
        for (auto& p : corners) p = cv::Point2f(p.x * image.cols / width, p.y * image.rows / height);
    } else {
        for (auto& p : corners) p *= static_cast<float>(pixelScale);
    }
    const float w = std::max(cv::norm(corners[1] - corners[0]), cv::norm(corners[2] - corners[3]));
    const float h = std::max(cv::norm(corners[3] - corners[0]), cv::norm(corners[2] - corners[1]));
    const cv::Size size(std::max(1, cvRound(w)), std::max(1, cvRound(h)));
    const std::array<cv::Point2f, 4> target = {cv::Point2f(0, 0), cv::Point2f(size.width - 1, 0),
                                               cv::Point2f(size.width - 1, size.height - 1),
                                               cv::Point2f(0, size.height - 1)};
    cv::Mat out;
    cv::warpPerspective(image, out, cv::getPerspectiveTransform(corners.data(), target.data()), size,
                        cv::INTER_LINEAR, cv::BORDER_REPLICATE);
    return out;
}

// Adaptive threshold: each pixel against the mean of its size x size neighbourhood less offset.
cv::Mat threshold(const cv::Mat& image, const json& t) {
    int size = static_cast<int>(number(t, "size", 11));
    size = std::max(3, size | 1);
    const double offset = number(t, "offset", 2);
    cv::Mat grey = image, out;
    if (image.channels() != 1) cv::cvtColor(image, grey, cv::COLOR_BGR2GRAY);
    cv::adaptiveThreshold(grey, out, 255, cv::ADAPTIVE_THRESH_GAUSSIAN_C, cv::THRESH_BINARY, size, offset);
    return out;
}

cv::Mat resize(const cv::Mat& image, double scale) {
    if (scale <= 0 || scale == 1) return image;
    const cv::Size size(std::max(1, cvRound(image.cols * scale)), std::max(1, cvRound(image.rows * scale)));
    cv::Mat out;
    cv::resize(image, out, size, 0, 0, scale < 1 ? cv::INTER_AREA : cv::INTER_CUBIC);
    return out;
}

}  // namespace

cv::Mat readImage(const std::string& path, bool color, bool upright) {
    int flags = color ? cv::IMREAD_COLOR : cv::IMREAD_GRAYSCALE;
    if (upright) flags |= cv::IMREAD_IGNORE_ORIENTATION;
    cv::Mat image = cv::imread(path, flags);
    if (image.empty()) throw std::runtime_error("Unable to read the image " + path);
    return image;
}

void writeImage(const std::string& path, const cv::Mat& image) {
    if (!cv::imwrite(path, image, {cv::IMWRITE_JPEG_QUALITY, kJpegQuality})) {
        throw std::runtime_error("Unable to write the image " + path);
    }
}

cv::Mat rotate(const cv::Mat& image, int degrees) {
    degrees = (degrees % 360 + 360) % 360;
    cv::Mat out;
    switch (degrees) {
        case 0: return image;
        case 90: cv::rotate(image, out, cv::ROTATE_90_CLOCKWISE); return out;
        case 180: cv::rotate(image, out, cv::ROTATE_180); return out;
        case 270: cv::rotate(image, out, cv::ROTATE_90_COUNTERCLOCKWISE); return out;
    }
    // any other angle: the whole image on a white canvas that holds it
    const cv::Point2f centre(image.cols / 2.0f, image.rows / 2.0f);
    cv::Mat m = cv::getRotationMatrix2D(centre, -degrees, 1.0);
    const cv::Rect2f bounds = cv::RotatedRect(centre, image.size(), degrees).boundingRect2f();
    m.at<double>(0, 2) += bounds.width / 2.0 - centre.x;
    m.at<double>(1, 2) += bounds.height / 2.0 - centre.y;
    cv::warpAffine(image, out, m, cv::Size(cvRound(bounds.width), cvRound(bounds.height)), cv::INTER_LINEAR,
                   cv::BORDER_CONSTANT, cv::Scalar::all(255));
    return out;
}

cv::Mat downsample(const cv::Mat& image, int maxSide) {
    const int side = std::max(image.cols, image.rows);
    return side > maxSide ? resize(image, static_cast<double>(maxSide) / side) : image;
}

void writeDownsampled(const std::string& path, const cv::Mat& copy, int originalWidth) {
    std::vector<uchar> jpeg;
    if (!cv::imencode(".jpg", copy, jpeg, {cv::IMWRITE_JPEG_QUALITY, kJpegQuality})) {
        throw std::runtime_error("Unable to encode the image " + path);
    }
    const std::string text = kOriginalWidth + std::to_string(originalWidth);
    std::vector<uchar> comment = {0xFF, 0xFE, static_cast<uchar>((text.size() + 2) >> 8),
                                  static_cast<uchar>((text.size() + 2) & 0xFF)};
    comment.insert(comment.end(), text.begin(), text.end());
    jpeg.insert(jpeg.begin() + 2, comment.begin(), comment.end());  // right after the start of image
    std::ofstream out(path, std::ios::binary | std::ios::trunc);
    out.write(reinterpret_cast<const char*>(jpeg.data()), jpeg.size());
    if (!out) throw std::runtime_error("Unable to write the image " + path);
}

double downsampledScale(const std::string& path, const cv::Mat& image) {
    std::ifstream in(path, std::ios::binary);
    std::vector<uchar> head(65536);
    in.read(reinterpret_cast<char*>(head.data()), head.size());
    head.resize(in.gcount());
    // the jpeg's segments up to the start of the scan: marker 0xFF, type, big-endian length
    for (size_t i = 2; head.size() >= 4 && head[0] == 0xFF && head[1] == 0xD8 && i + 4 <= head.size();) {
        const uchar type = head[i + 1];
        const size_t length = head[i + 2] << 8 | head[i + 3];
        if (head[i] != 0xFF || type == 0xDA || length < 2 || i + 2 + length > head.size()) break;
        const std::string text(head.begin() + i + 4, head.begin() + i + 2 + length);
        if (type == 0xFE && text.rfind(kOriginalWidth, 0) == 0) {
            return static_cast<double>(image.cols) / std::stoi(text.substr(kOriginalWidth.size()));
        }
        i += 2 + length;
    }
    return 1;
}

bool hasPerspective(const json& transformations) {
    for (const auto& t : transformations) {
        if (t.is_object() && t.value("type", json()) == "perspective") return true;
    }
    return false;
}

cv::Mat applyTransformations(cv::Mat image, const json& transformations, double pixelScale) {
    if (!transformations.is_array()) throw std::invalid_argument("transformations must be a json array");
    for (const auto& t : transformations) {
        if (t.is_null()) continue;  // entries cleared by Images.clearCroppedTransformations
        const json type = t.is_object() ? t.value("type", json()) : json();
        if (type == "rotation") {
            image = rotate(image, static_cast<int>(number(t, "degrees", 0)));
        } else if (type == "perspective") {
            image = perspective(image, t, pixelScale);
        } else if (type == "threshold") {
            image = threshold(image, t);
        } else if (type == "resize") {
            image = resize(image, number(t, "scaleFactor", 1));
        } else {
            throw std::invalid_argument("Unknown transformation " + t.dump());
        }
    }
    return image;
}

}  // namespace imageprocess
