// The native half of com.meltavel.loaddoc.file.ImageProcessor and WebpEncoder: reading and writing
// images, the transformations (schema/*Transform*.kt), page detection and webp encoding.
#pragma once

#include <string>

#include <nlohmann/json.hpp>
#include <opencv2/core.hpp>

namespace imageprocess {

using json = nlohmann::json;

// Reads an image as BGR (color) or grey. Unless upright, the exif orientation is applied.
// Throws std::runtime_error when the file can't be read.
cv::Mat readImage(const std::string& path, bool color, bool upright);

// Writes in the format of the path's extension. Throws std::runtime_error on failure.
void writeImage(const std::string& path, const cv::Mat& image);

// Turns the image clockwise by degrees.
cv::Mat rotate(const cv::Mat& image, int degrees);

// Scales the image so its longer side is at most maxSide.
cv::Mat downsample(const cv::Mat& image, int maxSide);

// Writes a downsampled copy as a jpeg that records the width of the image it was made from.
void writeDownsampled(const std::string& path, const cv::Mat& copy, int originalWidth);

// For a copy written by writeDownsampled, its width over the recorded one; 1 for any other image.
double downsampledScale(const std::string& path, const cv::Mat& image);

// Applies a json list of transformations in order: rotation {degrees}, perspective {topLeft,
// topRight, bottomRight, bottomLeft [, width, height, rotation]}, threshold {size, offset},
// resize {scaleFactor}. Perspective corners without their frame are pixels of the image the copy
// was downsampled from: pixelScale takes them to the image. null entries are skipped; an unknown
// type throws std::invalid_argument.
cv::Mat applyTransformations(cv::Mat image, const json& transformations, double pixelScale = 1);

// True when the list holds a perspective entry.
bool hasPerspective(const json& transformations);

// The document's corners as a BoundingBox (schema/BoundingBox.kt): status 1 when a page was
// found, else status 0 with the image's own corners.
json detectBoundingBox(const cv::Mat& image);

// The image's own corners as a BoundingBox with status 0 (no page).
json imageBox(cv::Size size);

// The variance of the Laplacian: low for a blurred image.
double laplaceVariance(const cv::Mat& image);

}  // namespace imageprocess
