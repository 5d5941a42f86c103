#!/usr/bin/env python3
"""Writes a placeholder PNG: one solid shape of one colour (no art is drawn or fetched).
   python3 tools/make_png.py OUT.png WIDTH HEIGHT RRGGBB [rect|circle]"""
import struct, sys, zlib

def png(path, w, h, rgb, shape):
    r, g, b = int(rgb[0:2], 16), int(rgb[2:4], 16), int(rgb[4:6], 16)
    rows = bytearray()
    for y in range(h):
        rows.append(0)
        for x in range(w):
            inside = shape != 'circle' or (x - w / 2 + 0.5) ** 2 + (y - h / 2 + 0.5) ** 2 <= (min(w, h) / 2) ** 2
            rows += bytes((r, g, b, 255 if inside else 0))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(bytes(rows), 9)) + chunk(b'IEND', b''))

if __name__ == '__main__':
    png(sys.argv[1], int(sys.argv[2]), int(sys.argv[3]), sys.argv[4], sys.argv[5] if len(sys.argv) > 5 else 'rect')
