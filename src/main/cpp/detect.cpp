#include "imageprocess.h"

#include <algorithm>
#include <vector>

#include <opencv2/imgproc.hpp>

namespace imageprocess {

namespace {

// Detection runs on a copy whose longer side is this long.
const int kDetectSide = 500;
// A page covers at least this part of the image.
const double kMinPageArea = 0.1;

json corner(const cv::Point2f& p) {
    return {{"x", cvRound(p.x)}, {"y", cvRound(p.y)}};
}

// The largest convex quadrilateral outlined by the image's edges, in the image's pixels.
bool findPage(const cv::Mat& grey, std::vector<cv::Point2f>& quad) {
    const cv::Mat small = downsample(grey, kDetectSide);
    const double scale = static_cast<double>(grey.cols) / small.cols;
    cv::Mat edges;
    cv::GaussianBlur(small, edges, cv::Size(5, 5), 0);
    cv::Canny(edges, edges, 50, 150);
    cv::dilate(edges, edges, cv::Mat());
    std::vector<std::vector<cv::Point>> contours;
    cv::findContours(edges, contours, cv::RETR_LIST, cv::CHAIN_APPROX_SIMPLE);
    std::sort(contours.begin(), contours.end(), [](const auto& a, const auto& b) {
        return cv::contourArea(a) > cv::contourArea(b);
    });
    for (const auto& contour : contours) {
        if (cv::contourArea(contour) < kMinPageArea * small.total()) break;
        std::vector<cv::Point> approx;
        cv::approxPolyDP(contour, approx, 0.02 * cv::arcLength(contour, true), true);
        if (approx.size() == 4 && cv::isContourConvex(approx)) {
            quad.clear();
            for (const auto& p : approx) quad.emplace_back(p.x * scale, p.y * scale);
            return true;
        }
    }
    return false;
}

json boundingBox(const std::vector<cv::Point2f>& quad, cv::Size size, bool found) {
    // top left has the smallest x + y, bottom right the largest; top right the smallest y - x
    auto byValue = [&](auto value) {
        return *std::min_element(quad.begin(), quad.end(),
                                 [&](const auto& a, const auto& b) { return value(a) < value(b); });
    };
    return {{"topLeft", corner(byValue([](const cv::Point2f& p) { return p.x + p.y; }))},
            {"topRight", corner(byValue([](const cv::Point2f& p) { return p.y - p.x; }))},
            {"bottomRight", corner(byValue([](const cv::Point2f& p) { return -p.x - p.y; }))},
            {"bottomLeft", corner(byValue([](const cv::Point2f& p) { return p.x - p.y; }))},
            {"rotation", 0},
            {"width", size.width},
            {"height", size.height},
            {"type", "perspective"},
            {"status", found ? 1 : 0}};
}

}  // namespace

json imageBox(cv::Size size) {
    const float w = size.width, h = size.height;
    return boundingBox({{0, 0}, {w, 0}, {w, h}, {0, h}}, size, false);
}

json detectBoundingBox(const cv::Mat& image) {
    cv::Mat grey = image;
    if (image.channels() != 1) cv::cvtColor(image, grey, cv::COLOR_BGR2GRAY);
    std::vector<cv::Point2f> quad;
    return findPage(grey, quad) ? boundingBox(quad, image.size(), true) : imageBox(image.size());
}

double laplaceVariance(const cv::Mat& image) {
    cv::Mat grey = image, laplacian;
    if (image.channels() != 1) cv::cvtColor(image, grey, cv::COLOR_BGR2GRAY);
    cv::Laplacian(grey, laplacian, CV_64F);
    cv::Scalar mean, stddev;
    cv::meanStdDev(laplacian, mean, stddev);
    return stddev[0] * stddev[0];
}

}  // namespace imageprocess
